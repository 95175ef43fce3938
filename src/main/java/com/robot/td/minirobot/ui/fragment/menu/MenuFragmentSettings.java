/*
 * Builds the settings menu from the app variant, the language and an extra on the launching
 * intent, then opens the screen that matches each tapped entry. Every entry carries a type code
 * (13, 6, 7 or 12), and onTextClick dispatches on that code rather than on position, because the
 * set of entries changes from build to build. The adapter is created in initData, and initListener
 * attaches its button listener to it.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;
import android.net.Uri;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.account.CHMineInfoActivity;
import com.robot.td.minirobot.ui.activity.setting.CHLanguageActivity;
import com.robot.td.minirobot.ui.activity.setting.CHParameterActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class MenuFragmentSettings extends CHScanRecyclerViewFragment {

    private ArrayList<ModelBean> models = new ArrayList<>(6);

    @Override
    protected void initData() {
        super.initData();
        // The language entry appears only for variants other than 1, 2 and 3.
        if(Global.getAppVariant() != 2 && Global.getAppVariant() != 3 && Global.getAppVariant() != 1 )
            models.add(new ModelBean(R.drawable.icon_lang, ResUtils.getString(R.string.language),13));
        // The parameter entry is the only one added in every case, so the list ends up with one to
        // four entries.
        models.add(new ModelBean(R.drawable.icon_debug, ResUtils.getString(R.string.Parameter),6));

        // The website entry appears only when LangUtils reports language 1.
        if(LangUtils.getLanguage() == 1)
            models.add(new ModelBean(R.drawable.icon_website, ResUtils.getString(R.string.website),7));
        // The account entry needs a non-empty TariffId extra on the launching intent and a variant
        // other than 2; a missing or empty extra leaves it out.
        String tariffId = activity.getIntent().getStringExtra("TariffId");
        if (Global.getAppVariant() != 2 &&(tariffId != null) && tariffId.length() >0){
            models.add(new ModelBean(R.drawable.icon_mine, ResUtils.getString(R.string.mine),12));
        }

        adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);

        // With three or four entries the list opens scrolled to the second one; with one or two it
        // stays at the top.
        if(models.size() > 2)
            recyclerView.scrollToPosition(1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onTextClick(int position, String title) {
                // The position indexes the same list the adapter was built from, so the type code
                // read here belongs to the entry that was tapped.
                ModelBean model = models.get(position);
                switch (model.getType()){
                    case 13:
                        Intent languageIntent = new Intent(activity, CHLanguageActivity.class);
                        startActivity(languageIntent);
                        break;
                    case 6:
                        Intent deBugIntent = new Intent(activity, CHParameterActivity.class);
                        startActivity(deBugIntent);
                        break;
                    case 7:
                        // Variant 1 gets the first site, and every other variant gets the second.
                        String page = Global.getAppVariant()==1?"http://www.robot-brand-one.example":"http://www.robot-brand-two.example";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
                        // Checking for a handler first keeps startActivity from throwing
                        // ActivityNotFoundException when no browser is installed; the toast
                        // reports that case instead.
                        if(activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0){
                            startActivity(intent);
                        }else{
                            Utils.showToast(R.string.no_browser);
                        }
                        break;
                    case 12:
                        // Signed-in users go to their account info, and everyone else goes to the
                        // login screen.
                        if(Global.isLoggedIn()){
                            startActivity(new Intent(activity, CHMineInfoActivity.class));
                        }else{
                            startActivity(new Intent(activity, CHLoginActivity.class));
                        }

                        break;
                }
            }

            @Override
            public void onTextLongClick(int position, String title) {

            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
    }
}
