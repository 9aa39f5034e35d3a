package com.telralor.game.roots;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.main.LoadingDialog;

import org.apache.log4j.Logger;

/**
 * A screen shown in a TitlebarActivityRoot's content: createView makes its view, onRefresh runs
 * when it is shown again (after the title that showTitle set), and activity results go to the listener that setListener set.
 */
public abstract class FragmentRoot extends Fragment {
    public interface ResultListener {
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    protected final Logger log;
    private ResultListener listener;
    private ProgressDialog progress;
    private boolean viewCreated;
    private String title;

    public FragmentRoot() {
        this(Logger.getLogger(FragmentRoot.class));
    }

    public FragmentRoot(Logger log) {
        this.log = log;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The screen is shown again (a screen opened over it has closed).
     */
    public void onRefresh(int type) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        showLoading(false, false);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (title != null) {
                showTitle(title);
            }
            onRefresh(0);
        }
    }

    /**
     * Attached to a living activity: callbacks may still act on it.
     */
    public boolean isActive() {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    public boolean isViewCreated() {
        return isActive() && viewCreated;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
        }
    }

    public void showLoading(boolean show, boolean cancelable) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        if (show && isActive()) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("加载中…");
            progress.setCancelable(cancelable);
            progress.show();
        }
    }

    /**
     * Shows the title bar as it starts, with the screen's title; it is shown again whenever the
     * screen is.
     */
    protected void showTitle(String title) {
        this.title = title;
        LoadingDialog bar = new LoadingDialog(getActivity());
        bar.show();
        bar.setTitle(title);
    }

    public void showNetError(int code) {
        if (isActive()) {
            ToastUtil.show(getActivity(), "网络错误 (" + code + ")，请稍后再试");
        }
    }
}
