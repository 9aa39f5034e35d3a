package com.telralor.game.ui.main.ModelMatch;

import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;

class LikeCallback implements ServerConfig.RequestCallback {
    final ModelMatchFgt.MatchItem match;
    final TextView likeView;
    final ModelMatchFgt.MatchAdapter fragmentHolder;
    LikeCallback(ModelMatchFgt.MatchAdapter holder, ModelMatchFgt.MatchItem item, TextView view) {
        fragmentHolder = holder;
        match = item;
        likeView = view;
    }

    @Override
    public void onResult(int result, String message) {
        // Any result other than 1 is a failure: the id leaves likedSet and likeCount drops by one,
        // and the view keeps its text.
        if (result != 1) {
            fragmentHolder.outer.likedSet.remove(match.id);
            --match.likeCount;
            ToastUtil.show(fragmentHolder.outer.getActivity(), "赞失败了，请稍后再试！");
        } else {
            // The view is updated only on success, showing the count as it stands.
            likeView.setText(String.format("赞(%d)", match.likeCount));
            ToastUtil.show(fragmentHolder.outer.getActivity(), "赞成功！");
        }
    }
}
