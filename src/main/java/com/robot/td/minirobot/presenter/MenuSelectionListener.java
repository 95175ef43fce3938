/*
 * Handles roulette events for MenuPresenter; its presenter field has to be set before any event
 * arrives.
 */
package com.robot.td.minirobot.presenter;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

class MenuSelectionListener implements RouletteSelectionView.Listener {
    MenuPresenter presenter;

    @Override
    public void onItemSelected(RouletteSelectionView.RouletteSelectionItemView itemView, int position) {
        // Position 0 sets menu and background to page 0; every other position uses page 4.
        presenter.showMenu(position);
        if (position == 0) {
            presenter.callBack.setMenuPage(0);
            presenter.callBack.setBackgroundPage(0);
        } else {
            presenter.callBack.setMenuPage(4);
            presenter.callBack.setBackgroundPage(4);
        }
    }

    @Override
    public void onItemClick(RouletteSelectionView.RouletteSelectionItemView itemView, int position) {
        // A click on an unselected item selects it. A click on the already selected last item
        // shows the app version instead.
        if (position != presenter.callBack.getRouletteView().getSelectPositon()) {
            presenter.callBack.getRouletteView().selectPosition(position, true);
        } else if (position == (presenter.menuItems.size() - 1)){
            DialogUtils.showMessageDialog(presenter.activity, ResUtils.getString(R.string.Version) + ": " + Utils.getVersionName());
        }
    }
}
