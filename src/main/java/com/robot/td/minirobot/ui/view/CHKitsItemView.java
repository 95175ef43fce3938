/*
 * Row view that shows a label and a horizontal list of model items for one model key. bindModel
 * looks the key up in the application's model list and gives the matching specification list to
 * the adapter. A click on an item goes to the registered OnItemClick, with the item taken from
 * models at that position and with the bound key.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHSecondKitsAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.RVItemDecoration;

import java.util.ArrayList;

public class CHKitsItemView extends ConstraintLayout {
    public TextView modelIndexView;
    public RecyclerView recyclerView;
    public CHSecondKitsAdapter adapter;
    ArrayList<ModelBean> models = new ArrayList<>();
    private OnItemClick itemClickListener;

    public interface OnItemClick {
        void onItemClick(ModelBean model, String modelName);
    }

    public CHKitsItemView(Context context) {
        this(context, null);
    }

    public CHKitsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHKitsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ch_kit_view, this,true);
        modelIndexView = view.findViewById(R.id.modelIndex);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Item box width as a fraction of the screen's long side: for a long side of 2000 px, 2000
        // × 0.8 × 334 / 1006 × 0.7 ≈ 371.8, cast down to 371.
        int boxWidth = (int) (Global.getRealLongSide() * 0.8 * 334.0 / 1006 * 0.7);
        adapter = new CHSecondKitsAdapter(context, models, R.layout.ch_showmodel_itemview, boxWidth);
        adapter.setOnItemClickListener(adapterClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.addItemDecoration(new RVItemDecoration(0,0,(int)(Global.getRealLongSide()*0.01), (int) (Global.getRealLongSide()*0.01)));
        // Posted so it runs after layout, when getX holds the placed position; the list is then
        // moved 8 dp to the left.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setX(recyclerView.getX() - CalculateUtils.dpToPx(8));
            }
        });
    }

    public String modelKey;
    public void bindModel(String modelKey) {
        this.modelKey = modelKey;
        MyApplication myApplication = MyApplication.getInstance();
        int modelIndex = myApplication.indexOfModelId(modelKey, myApplication.modelList);
        adapter.setItems(myApplication.specificationLists.get(modelIndex));
    }

    public void setOnItemClick(OnItemClick itemClick) {
        itemClickListener = itemClick;
    }

    /**
     * Field initializers run right after the super constructor call, so this listener and models
     * already exist when the constructor passes them to the adapter.
     */
    public CHBaseAdapter.OnItemClickListener adapterClickListener = new CHBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            // With no OnItemClick registered, a click does nothing beyond the base handler.
            if (itemClickListener != null)
                itemClickListener.onItemClick(models.get(position), modelKey);
        }
    };
}
