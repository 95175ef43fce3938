/*
 * Fragment that pages through a list of images, either string paths or integer resources, one page
 * at a time in a horizontal RecyclerView with snapping. A chain of static factories builds the
 * arguments bundle, and init reads it back. initData then sets up the list, the seek bar, and any
 * saved page, and initListener wires four inputs to the shared progress index: scrolling, the seek
 * bar, and the previous and next buttons. updateControls keeps the buttons, the text indicator and
 * the seek bar in step with that index. toggleIndicator slides the seek bar in and out, and a
 * Timer hides it again once it has been idle for about five seconds.
 */
package com.robot.td.minirobot.ui.fragment.showphoto;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.model.adapter.CHShowPhotoAdapter;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.view.FontTextView;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CHShowPhotoFragment extends BaseFragment {

    @Bind(R.id.vp_construst)
    CHScaleRecyclerView mVpConstrust;
    @Bind(R.id.tv_indicator)
    TextView mTvIndicator;
    @Bind(R.id.sb_indicator)
    AppCompatSeekBar mSbIndicator;
    @Bind(R.id.preBtn)
    SimpleDraweeView mPreBtn;
    @Bind(R.id.nextBtn)
    SimpleDraweeView mNextBtn;
    /**
     * Optional callback that is told which page was tapped; it stays null unless setUserAction is
     * called.
     */
    private UserAction userAction;

    /**
     * Raw list, because it holds either Strings or Integers depending on how the fragment was
     * created.
     */
    private ArrayList images;
    /**
     * A value below zero means no progress is restored or saved, the navigation buttons stay
     * hidden, and the background is black.
     */
    private int position;

    /**
     * Index of the page currently shown; scrolling, the seek bar and the buttons all update it.
     */
    private int progress;
    private String modelName;
    /**
     * Prefix of the preference key under which the last page is stored, for example downloadStr +
     * "_Progress".
     */
    private String downloadStr;

    /**
     * Timer field; it is written only on the UI thread.
     */
    Timer timer;
    /**
     * Ticks left before the seek bar auto-hides; updateControls resets it to 5 on each scroll, so
     * scrolling postpones the hide.
     */
    int countdown;
    private ValueAnimator animator;
    /**
     * Seek bar Y position captured when the animator is created; the slide animation starts from
     * it.
     */
    float initialY;

    CHShowPhotoAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Held only as fields and not in the arguments bundle, so newInstanceWithTitle needs a
     * non-null titleView because it reads its text at once.
     */
    FontTextView titleView;
    String title;
    private String controlOption;

    public CHShowPhotoFragment() {
    }

    /**
     * Each factory in this chain calls the next simpler one and adds one argument to its bundle.
     */
    public static CHShowPhotoFragment newInstanceWithControlOption(ArrayList images, int position, int progress, String modelName, String downloadID, FontTextView titleView, String controlOption) {
        CHShowPhotoFragment fragment = newInstanceWithTitle(images, position, progress, modelName, downloadID, titleView);

        if (fragment.getArguments() != null) {
            Bundle args = fragment.getArguments();

            args.putString("ControlOption", controlOption);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static CHShowPhotoFragment newInstanceWithTitle(ArrayList images, int position, int progress, String modelName, String downloadID, FontTextView titleView) {
        CHShowPhotoFragment fragment = newInstanceWithDownload(images, position, progress, modelName, downloadID);

        fragment.titleView = titleView;
        fragment.title = titleView.getText().toString();
        return fragment;
    }

    public static CHShowPhotoFragment newInstanceWithDownload(ArrayList images, int position, int progress, String modelName, String downloadID) {
        CHShowPhotoFragment fragment = newInstanceWithModel(images, position, progress, modelName);
        if (fragment.getArguments() != null) {
            Bundle args = fragment.getArguments();
            args.putString("downloadStr", downloadID);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static CHShowPhotoFragment newInstanceWithModel(ArrayList images, int position, int progress, String modelName) {
        CHShowPhotoFragment fragment = newInstance(images, position, progress);
        if (fragment.getArguments() != null) {
            Bundle args = fragment.getArguments();
            args.putString("modelName", modelName);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static CHShowPhotoFragment newInstance(ArrayList images, int position, int progress) {
        CHShowPhotoFragment fragment = new CHShowPhotoFragment();
        Bundle args = new Bundle();
        // A non-empty list whose first element is a String is stored as a string list; anything
        // else, including an empty list, is stored as an integer list.
        if (images.size() > 0 && images.get(0) instanceof String)
            args.putStringArrayList("imageArr", images);
        else
            args.putIntegerArrayList("imageArr", images);
        args.putInt("position", position);
        args.putInt("progress", progress);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            // The string list is tried first; when the key holds integers this returns null, and
            // the integer list is read instead.
            images = getArguments().getStringArrayList("imageArr");
            if (images == null)
                images = getArguments().getIntegerArrayList("imageArr");
            position = getArguments().getInt("position");
            progress = getArguments().getInt("progress");
            modelName = getArguments().getString("modelName");
            downloadStr = getArguments().getString("downloadStr");
            controlOption = getArguments().getString("ControlOption");

        }
    }

    @Override
    protected void initView() {
        super.initView();
        // ButterKnife binding must come before initData and initListener, which use the bound
        // views.
        rootView = Utils.inflate(R.layout.ch_fragment_showphoto);
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initData() {
        super.initData();

        adapter = new CHShowPhotoAdapter(getActivity(), images, R.layout.ch_photoview);
        mVpConstrust.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVpConstrust.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mVpConstrust);   //把SnapHelper绑定到RecyclerView上
        // The seek bar covers every page index; with 10 images it runs from 0 to 9.
        mSbIndicator.setMax(images.size() - 1);

        if (position >= 0) {
            mPreBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);
            // A saved page outside 0 to size - 1 falls back to the first page; with 10 images, a
            // stored 12 becomes 0.
            progress = SpUtils.getInt(downloadStr + "_Progress");
            if (progress < 0 || progress >= images.size())
                progress = 0;

            // Posted because view positions and widths are only known after layout; this places
            // the page counter just right of the previous button.
            mTvIndicator.post(new Runnable() {
                @Override
                public void run() {
                    mTvIndicator.setX(mPreBtn.getX() + mPreBtn.getWidth());
                    mTvIndicator.setY(mPreBtn.getY());
                }
            });
        } else
            rootView.setBackgroundColor(getResources().getColor(R.color.black));

        mVpConstrust.scrollToPosition(progress);
        // Posted so the seek bar has been laid out before toggleIndicator reads its Y position.
        mSbIndicator.post(new Runnable() {
            @Override
            public void run() {
                toggleIndicator();
            }
        });
    }

    /**
     * Flips the seek bar state. If it is visible, any pending countdown is cancelled and it slides
     * out. Otherwise it slides back in and a one-second timer starts. Its first tick runs at once,
     * so countdown goes 4, 3, 2, 1, 0, -1, and the -1 tick, about five seconds later, calls this
     * method again on the UI thread to hide the bar.
     */
    private void toggleIndicator() {
        if (animator == null) {
            initialY = mSbIndicator.getY();
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();

                    // Moves linearly from initialY toward the screen's short side; with initialY
                    // 600, a short side of 1080 and ratio 0.5, Y is 840.
                    mSbIndicator.setY(initialY + (Global.getRealShortSide() - initialY) * ratio);

                    mSbIndicator.setVisibility(View.VISIBLE);
                    // At the end of the forward run the bar is made invisible; every earlier frame
                    // keeps it visible, including each frame of a reverse run.
                    if (ratio == 1)
                        mSbIndicator.setVisibility(View.INVISIBLE);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new LinearInterpolator());
        }

        if (mSbIndicator.getVisibility() == View.VISIBLE) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            animator.start();
        } else {
            timer = new Timer();
            countdown = 5;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdown--;
                    if (countdown < 0) {
                        // Only this task stops here; toggleIndicator cancels the timer and clears
                        // the field on the UI thread, the only thread that writes it.
                        cancel();
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggleIndicator();

                            }
                        });

                    }
                }
            }, 0, 1000);
            animator.reverse();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener's own position parameter is the tapped page; the outer field is
                // reached through CHShowPhotoFragment.this.
                if (userAction != null)
                    userAction.forPositionSelected(position);
                if (CHShowPhotoFragment.this.position >= 0)
                    toggleIndicator();
            }
        });

        mVpConstrust.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first visible item is treated as the current page, which matches the view
                // once PagerSnapHelper has snapped a page into place.
                progress = layoutManager.findFirstVisibleItemPosition();

                updateControls();

                //到最后一页时提示跳转至控制页面
                if (progress + 1 == images.size() && controlOption != null && controlOption.length() > 0) {
                    DialogUtils.showSelectDialog(getContext(), ResUtils.getString(R.string.Jump_to_control), ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.ok), new DialogUtils.onSelectCallBack() {
                        @Override
                        public void onSelect(Dialog dialog, boolean isNegative) {
                            if (!isNegative) {
                                Intent intent = new Intent(activity, ControlActivity.class);
                                intent.putExtra("model_name", modelName);
                                intent.putExtra("DEFAULT_MODEL", controlOption);
                                startActivity(intent);

                            }
                        }
                    });
                }
            }
        });

        mSbIndicator.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The check breaks the loop with updateControls, which sets the seek bar's
                // progress, so a scroll-driven update does not scroll again.
                if (layoutManager.findFirstVisibleItemPosition() != progress)
                    mVpConstrust.scrollToPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index changes here; the buttons and indicator refresh when the scroll
                // listener fires.
                CHShowPhotoFragment.this.progress--;
                if (CHShowPhotoFragment.this.progress < 0) {
                    // Clamps the index at the first page instead of scrolling before it.
                    progress = 0;
                } else
                    mVpConstrust.scrollToPosition(CHShowPhotoFragment.this.progress);
            }
        });


        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHShowPhotoFragment.this.progress++;
                // Past the last page the index is pinned to size - 1 and no scroll is made.
                if (CHShowPhotoFragment.this.progress > images.size() - 1) {
                    progress = images.size() - 1;
                } else
                    mVpConstrust.scrollToPosition(CHShowPhotoFragment.this.progress);
            }
        });
    }

    /**
     * Buttons are dimmed to half alpha and disabled at either end, both on a single page; a page
     * in between restores both.
     */
    private void updateControls() {
        if (progress == 0) {
            mPreBtn.setEnabled(false);
            mPreBtn.setAlpha(0.5f);
            mNextBtn.setEnabled(images.size() > 1);
            mNextBtn.setAlpha(images.size() > 1 ? 1f : 0.5f);
        } else if (progress == images.size() - 1) {
            mNextBtn.setEnabled(false);
            mNextBtn.setAlpha(0.5f);
            mPreBtn.setEnabled(true);
            mPreBtn.setAlpha(1f);
        } else {
            mPreBtn.setEnabled(true);
            mPreBtn.setAlpha(1f);
            mNextBtn.setEnabled(true);
            mNextBtn.setAlpha(1f);
        }

        // Shows a one-based count; progress 2 of 10 images reads "3 / 10".
        if (mTvIndicator != null)
            mTvIndicator.setText((progress + 1) + " / " + images.size());
        countdown = 5;
        // Compared first, so setting the seek bar from here does not trigger a redundant scroll
        // through its change listener.
        if (mSbIndicator.getProgress() != progress)
            mSbIndicator.setProgress(progress);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its task cannot post toggleIndicator after the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (position >= 0) {
            // Saves the seek bar's value under the same key that initData reads, so the page can
            // be restored next time.
            SpUtils.putInt(downloadStr + "_Progress", mSbIndicator.getProgress());
        }
    }


    public void setUserAction(UserAction userAction) {
        this.userAction = userAction;
    }

    public interface UserAction {
        void forPositionSelected(int position);
    }
}
