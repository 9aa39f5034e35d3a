/*
 * Handles the server's reply to a like on a match item: result 1 counts as success and any other
 * value as failure. On failure it removes the item's id from the fragment's likedSet and lowers
 * likeCount by one, leaving the text unchanged. On success it shows the count, e.g. likeCount 5
 * gives "赞(5)".
 */
package com.telralor.game.ui.main.ModelMatch;

import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;

class LikeCallback implements ServerConfig.RequestCallback {
    final ModelMatchFgt.MatchItem match;
    final TextView likeView;
    final ModelMatchFgt.MatchAdapter adapter;
    LikeCallback(ModelMatchFgt.MatchAdapter adapter, ModelMatchFgt.MatchItem item, TextView view) {
        this.adapter = adapter;
        match = item;
        likeView = view;
    }

    @Override
    public void onResult(int result, String message) {
        if (result != 1) {
            adapter.outer.likedSet.remove(match.id);
            --match.likeCount;
            ToastUtil.show(adapter.outer.getActivity(), "赞失败了，请稍后再试！");
        } else {
            likeView.setText(String.format("赞(%d)", match.likeCount));
            ToastUtil.show(adapter.outer.getActivity(), "赞成功！");
        }
    }
}
