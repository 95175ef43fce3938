/*
 * Fills a roulette selector with five localized menu labels and swaps a menu fragment into the
 * fg_menu container when an item is selected. The listener built in the constructor keeps a back
 * reference to this presenter and uses its package-visible fields and showMenu. The CallBack
 * supplies the roulette view and receives page changes.
 */
package com.robot.td.minirobot.presenter;

import android.support.v4.app.Fragment;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentFPV;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentScratch;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentSettings;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentTutorial;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件名：MenuPresenter
 * 描    述：菜单控制器
 */
public class MenuPresenter extends BasePresenter {
    BaseActivity activity;
    /**
     * The order of the labels fixes the positions, 0 to 4, that the listener and showMenu receive;
     * the listener also treats the last position specially.
     */
    ArrayList<String> menuItems;
    CallBack callBack;

    public MenuPresenter(BaseActivity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        menuItems = new ArrayList<>(Arrays.asList(activity.getString(R.string.itemBtn_control), activity.getString(R.string.program),
                activity.getString(R.string.menu_teach), activity.getString(R.string.album), activity.getString(R.string.settings)));
        MenuSelectionListener listener = new MenuSelectionListener();
        // The listener takes no constructor argument, so the back reference is set before it is
        // registered and any selection can arrive.
        listener.presenter = this;
        callBack.getRouletteView().addItems(menuItems);
        callBack.getRouletteView().setOnSelectListener(listener);
    }

    /**
     * 显示对应序号的菜单页面
     */
    final void showMenu(int index) {
        // Fragments are looked up by the tag "menu" plus the index, for example "menu2", so a
        // fragment created once is reused on later selections.
        Fragment fg = activity.getSupportFragmentManager().findFragmentByTag("menu" + String.valueOf(index));
        if (fg == null) {
            switch (index) {
                case 1:
                    fg = new MenuFragmentScratch();
                    break;
                case 2:
                    fg = new MenuFragmentTutorial();
                    break;
                case 3:
                    fg = new MenuFragmentFPV();
                    break;
                case 4:
                    fg = new MenuFragmentSettings();
                    break;
                // Index 0 and any value outside 1 to 4 fall back to the control fragment.
                default:
                    fg = new MenuFragmentControl();
                    break;
            }

            // A new fragment is added without a container under the same tag before it is placed in
            // the container below; it is kept off the back stack, so back never empties the container.
            activity.getSupportFragmentManager().beginTransaction().add(fg, "menu" + String.valueOf(index)).commit();
        }
        // Runs for both new and reused fragments, under the same tag so the next lookup finds it
        // again.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fg_menu, fg, "menu" + String.valueOf(index)).commit();
    }

    public interface CallBack {
        RouletteSelectionView getRouletteView();

        void setMenuPage(int index);

        void setBackgroundPage(int page);
    }
}
