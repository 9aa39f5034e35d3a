/*
 * Shows a list of model match entries and lets the user like entries and join with a picked image.
 * load fetches the list through DataLoader, rebuilds matches from the JSON and sets a new adapter.
 * Like taps go through like, which uses likedSet so each id is sent at most once. A picked image
 * goes to join, which sends a JoinModelMatchRequest with this fragment as both its join listener
 * and its upload callback. These callbacks show and hide the loading state and reload the list
 * when a join ends.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.user.UploadTask;
import com.telralor.game.core.user.UserAccount;
import com.telralor.game.core.user.role.RoleInfo;
import com.telralor.game.net.loader.DataLoader;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.JsonReader;
import com.telralor.game.zb.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The model match of "lol": its entries with their likes, and joining it with a picture.
 */
public class ModelMatchFgt extends FragmentRoot implements JoinModelMatchRequest.JoinModelMatchListener, UploadTask.UploadCallback {
    private static final Logger LOG = Logger.getLogger(ModelMatchFgt.class);
    /**
     * Request code for the image picker started by the join button and checked in
     * onActivityResult.
     */
    static final int REQUEST_PICTURE = 1;

    public static class MatchItem {
        /**
         * Defaults are empty strings so a half-filled item never gives a null title or id.
         */
        public String id = "";
        public String title = "";
        public int pictureCount;
        public int likeCount;
    }

    /**
     * Holds every id liked in this fragment's lifetime. It is never cleared, so a reload does not
     * allow a second like.
     */
    final HashSet<String> likedSet = new HashSet<>();
    /**
     * Shared by load, which refills it, and MatchAdapter, which reads it, so it must only change
     * on the thread that draws the list.
     */
    final ArrayList<MatchItem> matches = new ArrayList<>();
    private final DataLoader loader = new DataLoader(ServerConfig.SERVER_URL + "/mall/index.php/Modelmatch/list");
    private View rootView;

    public ModelMatchFgt() {
        super(LOG);
    }

    class MatchAdapter extends BaseAdapter {
        final ModelMatchFgt outer = ModelMatchFgt.this;

        @Override
        public int getCount() {
            return matches.size();
        }

        @Override
        public Object getItem(int position) {
            return matches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.model_match_item, parent, false);
            }
            // Final so the like listener captures this row's item; a recycled row gets a new
            // listener on each bind.
            final MatchItem item = matches.get(position);
            ((TextView) view.findViewById(R.id.match_title)).setText(item.title);
            ((TextView) view.findViewById(R.id.match_pictures)).setText(String.format("照片%d张", item.pictureCount));
            final TextView likeView = (TextView) view.findViewById(R.id.match_like);
            // With likeCount 5 the label is built from the pattern as "赞(5)".
            likeView.setText(String.format("赞(%d)", item.likeCount));
            // The adapter is passed along so the like callback can refresh the rows.
            likeView.setOnClickListener(v -> like(this, item, likeView));
            return view;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.model_match, container, false);
        showTitle("模特大赛");
        rootView.findViewById(R.id.match_join_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
        // The list is requested as soon as the view exists; the results arrive later in load's
        // callback.
        load();
        return rootView;
    }

    private void load() {
        loader.load(isSuccess -> {
            // Results that arrive after the view is gone are ignored, because rootView would no
            // longer be shown.
            if (!isViewCreated()) {
                return;
            }
            // Cleared first so a reload replaces the list instead of adding duplicates.
            matches.clear();
            for (int i = 0; i < loader.getItems().length(); ++i) {
                JSONObject entry = loader.getItems().optJSONObject(i);
                MatchItem item = new MatchItem();
                item.id = JsonReader.getString(entry, "mmno");
                // Role name and explanation are joined with two spaces, for example "Ann  hi".
                item.title = JsonReader.getString(entry, "role_name") + "  " + JsonReader.getString(entry, "explain");
                // A missing pictures array counts as 0.
                item.pictureCount = entry.optJSONArray("pictures") == null ? 0 : entry.optJSONArray("pictures").length();
                item.likeCount = JsonReader.getInt(entry, "like_count");
                matches.add(item);
            }
            ((ListView) rootView.findViewById(R.id.match_lv)).setAdapter(new MatchAdapter());
        });
    }

    /**
     * Counts the like at once; LikeCallback keeps it or takes it back.
     */
    void like(MatchAdapter adapter, MatchItem item, TextView likeView) {
        // add returns false for an id already present, so a repeat tap sends nothing and the count
        // stays.
        if (!likedSet.add(item.id)) {
            return;
        }
        // The count is raised before the server answers.
        ++item.likeCount;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mmno", item.id));
        GameApp.getServerApi(getActivity()).post(ServerConfig.SERVER_URL + "/mall/index.php/Modelmatch/like", params, true,
                new LikeCallback(adapter, item, likeView));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a data Uri are ignored.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            join(data.getData().getPath());
        }
    }

    /**
     * Joins with the signed-in user's role, phone and words, then uploads the picture.
     */
    private void join(String picture) {
        // Game and category are fixed to "lol" and "model".
        JoinModelMatchRequest.JoinInfo info = new JoinModelMatchRequest.JoinInfo();
        info.gameName = "lol";
        info.categoryName = "model";
        RoleInfo role = GameApp.getUserManager(getActivity()).getRoleInfo("lol", 0);
        // A missing role or account gives an empty string, so the request is still sent.
        info.roleName = role == null ? "" : role.roleName;
        UserAccount account = GameApp.getUserManager(getActivity()).getAccount();
        info.phoneNumber = account == null ? "" : account.getPhone();
        info.explanation = ((TextView) rootView.findViewById(R.id.match_explain)).getText().toString();
        JoinModelMatchRequest request = new JoinModelMatchRequest(getActivity());
        request.setJoinInfo(info);
        request.setCallback(this);
        request.setUploadCallback(this);
        request.addFiles(new String[]{picture});
        // Loading is shown before join so it covers the whole request; onJoinResult and onFinish
        // hide it.
        showLoading(true, false);
        request.join();
    }

    @Override
    public void onJoinResult(boolean success, String matchNo) {
        showLoading(false, false);
        ToastUtil.show(getActivity(), success ? "参赛成功" : "参赛失败");
    }

    /**
     * Told when a join ends, after its upload too: the list loads again.
     */
    @Override
    public void onFailed() {
        load();
    }

    @Override
    public void onBegin() {
        showLoading(true, false);
    }

    @Override
    public boolean handleResult(int hashCode, String url, int type, boolean isMain, String result) {
        // Reports true for any non-empty url and false for an empty one.
        return url.length() > 0;
    }

    @Override
    public void onFinish() {
        // Hides the loading indicator that onBegin showed for the upload.
        showLoading(false, false);
    }
}
