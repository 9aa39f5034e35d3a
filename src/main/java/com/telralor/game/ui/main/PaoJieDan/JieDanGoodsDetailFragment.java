/*
 * Shows one order that is offered for taking as stacked sections of label and value rows, and
 * drives the taking of it: seller verification, a server-time request, accepting the order, paying
 * the deposit, and cancelling the take. createView waits for the order's game category when it
 * isn't cached; otherwise it builds the page at once through initViews. Values set in one step
 * feed later ones: fillGoodsInfo captures m_priceView, updatePrices computes m_bao from it, and
 * startPayment charges that m_bao. The outcome for request code 260 comes back through
 * onActivityResult, which either notifies the page listener and closes the page or posts a cancel
 * request.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.DateUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.gamedata.deposit.DepositType;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.order.OrderCallback;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.core.user.LoginInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.DetailItemHelper;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.pay.PayGoodsFragment;
import com.telralor.game.ui.user.seller.SellerOrderInfo;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for an order offered for taking. setGoodsInfo must be called before the view is
 * created, because createView reads m_goodsInfo.game.
 */
public class JieDanGoodsDetailFragment extends FragmentRoot {

    private View m_contentView = null;
    private LinearLayout m_displayArea = null;
    LoadingImageView m_picView;
    Button m_payBt;
    String[] m_picUris;
    TextView m_priceView;
    TextView m_subPriceView;
    TextView m_baoView;
    PaoDanOrderTask.PaoDanOrder m_goodsInfo;

    /**
     * Set by updatePrices, with m_bao as the sum of both deposits; startPayment charges m_bao, so
     * it stays 0 if no fill has run.
     */
    float m_prices = 0;
    float m_bao = 0;

    String m_id;

    List<NameValuePair> m_Params = null;

    private int m_nColor = 0;

    /**
     * Parts still loading; loadIfReady fills the page only while this is 0, and onPartLoaded fills
     * once it drops to exactly 0.
     */
    private int m_nCount = 0;
    private OrderCallback mPageListener = null;		// 通过页面关闭方式的消息接收

    public final static int REQUEST_CODE_DETAIL = 0x1001;

    private void initTitleBar() {
        LoadingDialog loadingView = new LoadingDialog(getActivity());
        loadingView.setTitle("商品信息");
        loadingView.showBackButton();
        loadingView.setRightButtonVisible(false);
    }

    private void initColors() {
        m_nColor = getResources().getColor(R.color.lightblue);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        m_contentView = inflater.inflate(R.layout.goods_detail, null);
        // fillGameInfo needs this category, so when it isn't cached the page shows loading and
        // requests it instead of building the views now.
        if (GameApp.getGameManager(null).getCategory(m_goodsInfo.game) == null) {
            showLoading(true, false);
            GameApp.getGameManager(null).requestCategory(m_goodsInfo.game, new GoodsDetailCallback(this));
        } else {
            initViews();
        }

        return m_contentView;
    }

    final void initViews() {
        GameApp.getGameManager(null).getCategory(m_goodsInfo.game);

        m_id = m_goodsInfo.title;

        m_displayArea = (LinearLayout) m_contentView.findViewById(R.id.displayArea);
        m_picView = (LoadingImageView)m_contentView.findViewById(R.id.pic_view);

        m_payBt = (Button)m_contentView.findViewById(R.id.pay_btn);
        m_payBt.setText("接单");

        // initColors must run before loadIfReady, since fillBuyerInfo reads m_nColor.
        initTitleBar();
        initColors();

        setupButtons();

        loadIfReady();
    }

    private boolean updateActionButton()
    {
        // 判断是否为自己的账号
        String loginedUuid = LoginInfo.getUuid(getActivity());
        // A null uuid, when nobody is logged in, never matches, so the button stays active.
        if (loginedUuid != null && loginedUuid.equals(m_goodsInfo.buyerUuid)) {
            m_payBt.setText("自己的抛单");
            m_payBt.setBackgroundColor(getResources().getColor(R.color.lightblue));
            m_payBt.setEnabled(false);
            // Returning true tells setupButtons not to attach the click listener.
            return true;
        }

        return false;
    }

    private void setupButtons() {
        if (updateActionButton() == false) {
            m_payBt.setOnClickListener(new GoodsDetailClickListener(this));
        }

        m_picView.setup(this, true);

        m_picView.setShowCountInfo(true);
    }

    public void setGoodsInfo(PaoDanOrderTask.PaoDanOrder goodsInfo) {
        m_goodsInfo = goodsInfo;
    }

    @Override
    public void onRefresh(int type) {
        initTitleBar();
        // Reruns the owner check, so a login that matches the buyer disables the button on
        // refresh; a listener attached earlier stays on the disabled button.
        updateActionButton();
    }

    private void loadIfReady() {
        if (m_nCount == 0) {
            fillAll();
            showLoading(false, false);
        }
    }

    private void onPartLoaded() {
        // If m_nCount is already 0 it goes to -1, and this path then never fills the page.
        m_nCount--;
        if (0 == m_nCount) {
            showLoading(false, false);
            fillAll();
        }
    }

    /**
     * Sections are appended to m_displayArea in call order, so this order is the on-screen order;
     * fillGoodsInfo must come before any updatePrices call, since without m_priceView that method
     * returns at once.
     */
    private void fillAll() {
        // 照片
        fillPictures();
        // 商品信息
        fillGoodsInfo();
        // 代练内容与要求
        fillRequirements();
        // 支付价格
        fillPrice();
        // 游戏信息
        fillGameInfo();
        // 买家信息
        fillBuyerInfo();

        updatePrices();
    }

    private void fillPrice() {
        refreshPriceArea(1);
    }

    private void fillPictures() {
        // A non-null array needs at least one entry, because the first one is shown straight away.
        if (m_picUris != null) {
            View picContainer = m_contentView.findViewById(R.id.pic_container);
            picContainer.setVisibility(View.VISIBLE);
            m_picView.setUris(m_picUris);

            // 默认显示第一张
            m_picView.showImage(m_picUris[0], false);
        }
    }

    private void fillGoodsInfo() {
        FragmentActivity activity = getActivity();
        View section;

        // No title bar and no pre-added rows; the helpers address rows by index 0 to 6.
        section = createSection(false, null, 0);

        DetailItemHelper.setTextItem(activity, section, 0, "标题", m_goodsInfo.title);
        View item = DetailItemHelper.setStyledItem(activity, section, 1, "报酬", null, null, PriceUtil.format(m_goodsInfo.price, true), Color.RED);
        // Kept so that updatePrices can rewrite this value later.
        m_priceView = (TextView)item.findViewById(R.id.item_value);

        item = DetailItemHelper.setStyledItem(activity, section, 2, DepositType.getName(DepositType.COMPLETE), null, R.drawable.pei, PriceUtil.format(m_goodsInfo.depositComplete, true), Color.BLACK);
        m_baoView = (TextView)item.findViewById(R.id.item_value);

        DetailItemHelper.setStyledItem(activity, section, 3, DepositType.getName(DepositType.SAFE), null, R.drawable.bao, PriceUtil.format(m_goodsInfo.depositDdsafe, true), Color.BLACK);

        DetailItemHelper.setTextItem(activity, section, 4, "发布日期", String.format("%s", m_goodsInfo.createDate));

        // A fixed latest time takes priority; otherwise the allowed hours are shown, e.g. finish
        // 48 shows "48" and finish 0 shows an empty value.
        if (m_goodsInfo.endTime.length() > 0) {
            DetailItemHelper.setTextItem(activity, section, 5, "最迟完成时间", m_goodsInfo.endTime);
        } else {
            DetailItemHelper.setTextItem(activity, section, 5, "要求完成时间(小时)", m_goodsInfo.finish > 0 ? "" + m_goodsInfo.finish : "");
        }

        DetailItemHelper.setTextItem(activity, section, 6, "截止接单日期", String.format("%s", m_goodsInfo.expireDate));

    }

    private void fillGameInfo() {
        FragmentActivity activity = getActivity();
        View section;

        section = createSection(true, "", 0);

        // getCategory must be non-null here; createView calls initViews directly only when it is.
        GameApp.getGameManager(null).getCategory(m_goodsInfo.game).getCategoryCount();

        DetailItemHelper.setTextItem(activity, section, 0, "游戏", GameApp.getGameManager(null).getGameName(m_goodsInfo.game));

        DetailItemHelper.setTextItem(activity, section, 1, "区服", m_goodsInfo.buyerRegion + "/" + m_goodsInfo.buyerServer);
    }

    private void fillBuyerInfo() {
        FragmentActivity activity = getActivity();
        View section;

        section = createSection(true, "买家", 0);

        String buyerName = m_goodsInfo.webName;
        DetailItemHelper.setStyledItem(activity, section, 0, "玩家昵称", m_nColor, null, buyerName, m_nColor);
    }

    private void fillRequirements() {
        FragmentActivity activity = getActivity();
        View section;

        // Each block gets its own titled section with one row and is left out when its text is
        // empty; the text goes in the label slot with an empty value.
        if (m_goodsInfo.content.length() > 0) {
            section = createSection(true, "代练内容", 1);

            DetailItemHelper.setTextItem(activity, section, 0, m_goodsInfo.content, "");
        }

        if (m_goodsInfo.require.length() > 0) {
            section = createSection(true, "代练要求", 1);

            DetailItemHelper.setStyledItem(activity, section, 0, m_goodsInfo.require, Color.RED, null, "", null);
        }

    }

    /**
     * With bShowTitle false the whole title bar is hidden. With true and a null or empty title,
     * only the title text is hidden and 5dp of top padding is added. nItemCnt item views are
     * pre-added with indexes 0 to nItemCnt-1.
     */
    private View createSection(boolean bShowTitle, String title, int nItemCnt) {
        FragmentActivity activity = getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        LinearLayout section = (LinearLayout)layoutInflater.inflate(R.layout.goods_detail_displayarea, null);
        if (bShowTitle) {
            TextView titleView = (TextView)section.findViewById(R.id.area_title);
            if (title == null || title.length() == 0) {
                section.setPadding(0, JsonChecker.dpToPx(getActivity(), 5), 0, 0);
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        } else {
            View titleBar = section.findViewById(R.id.displayArea_titleBar);
            titleBar.setVisibility(View.GONE);
        }

        for (int i = 0; i < nItemCnt; ++i) {
            DetailItemHelper.addItemView(activity, section, layoutInflater, i);
        }
        // Needs m_displayArea, which initViews sets before any fill runs.
        m_displayArea.addView(section);

        return section;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 260 is handled; within it, RESULT_JIE_DAN is the success case and any
        // other result code cancels the take on the server.
        if (requestCode == 260) {
            if (resultCode == PayGoodsFragment.RESULT_JIE_DAN) {
                if (mPageListener != null) {
                    // The listener receives this page's class, and the page then closes itself
                    // with a back press.
                    mPageListener.onDataChanged(JieDanGoodsDetailFragment.class);
                }

                getActivity().onBackPressed();

            } else {
                cancelJieDan();
            }
        }
    }

    public void setPageListener(OrderCallback pageCallBack) {
        mPageListener = pageCallBack;
    }

    // 更新价格显示区域
    private void refreshPriceArea(int isAddMoney) {
        updatePrices();
    }

    private void updatePrices() {
        if (m_priceView == null) {
            return;
        }

        m_prices = m_goodsInfo.price;
        m_priceView.setText(PriceUtil.format(m_prices, false) + "元");

        // Example: depositComplete 20 and depositDdsafe 10 give m_bao 30, shown in the bottom area
        // after "押金: ￥", while the reward row shows the price followed by "元".
        m_bao = m_goodsInfo.depositComplete + m_goodsInfo.depositDdsafe;
        TextView payPricesDesTV = (TextView) m_contentView.findViewById(R.id.pay_prices_des_tv);
        payPricesDesTV.setText("押金: ￥");

        TextView payPricesTV = (TextView) m_contentView.findViewById(R.id.pay_prices_tv);
        payPricesTV.setText(PriceUtil.format(m_bao, false));
    }

    String parseServerTime(String response) {
        try {
            JSONObject reader = new JSONObject(response);
            if (!JsonChecker.isSuccess(reader, response)) {
                return "";
            }

            // Gives "" when the reply is rejected, lacks "cur_time" or is not valid JSON, so
            // callers get the same value for every failure.
            return JsonReader.getString(reader, "cur_time", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    // 接单截止期限检查
    private int checkDeadline(String nowTime) {
        if (m_goodsInfo.expireDate.length() > 0 && DateUtil.parseDate(m_goodsInfo.expireDate) != null
                && DateUtil.parseDate(nowTime) == null) {
            // 结果未使用, 始终返回 0
        }
        return 0;
    }

    private void requestServerTime() {
        String url = String.format("%s/mall/index.php/common/get_current_time", ServerConfig.SERVER_URL);
        HttpRequest request = new HttpRequest(url, false, 0);
        request.setHandler(new GoodsTimeCallback(this));
        request.send();
    }

    final void checkLoginThenJieDan() {
        // Unverified sellers go through requestVerify with a listener holding this fragment, and
        // doJieDan is not called from here in that case.
        if (SellerOrderInfo.isVerified()) {
            doJieDan();
        } else {
            SellerOrderInfo.requestVerify(this, m_contentView, new GoodsDetailSwitchListener(this));
        }
    }

    private void doJieDan() {
        // 判断时间期限
        showLoading(true, false);

        // Loading is shown first, and the reply is handled by GoodsTimeCallback, which holds this
        // fragment.
        requestServerTime();
    }

    final void proceedAfterCheck(String nowTime) {
        // A positive flag stops the take with a toast; zero or a negative flag goes on to accept
        // the order.
        int nFlag = checkDeadline(nowTime);
        if (nFlag > 0) {
            // 已经超过时间了
            ToastUtil.show(getActivity(), "已超过了接单截止时间!");

        } else {
            // the order is taken first; a failed deposit payment gives it back (change_dan_state)
            PaoDanOrderTask.PaoDanOrder.acceptOrder(getActivity(), m_contentView, m_goodsInfo.pjNo, (ok, message) -> {
                // Accept code 1 moves straight on to paying the deposit; for any other code the
                // message is shown only if the fragment is still active.
                if (ok == 1) {
                    startPayment();
                } else if (isActive()) {
                    ToastUtil.show(getActivity(), message);
                }
            });
        }
    }

    private void startPayment() {
        PayInfo payInfo = new PayInfo();
        payInfo.orderNo = m_goodsInfo.pjNo;
        payInfo.payMode = PayInfo.PayMode.ENPayMode_JieDan;
        // m_bao comes from the last updatePrices run, so it is both deposits added together.
        payInfo.amount = m_bao;
        payInfo.goodsName = "接单,支付保证金";

        JsonChecker.startPay(getActivity(), this, payInfo);
    }

    private void cancelJieDan() {
        showLoading(true, false);

        String url = ServerConfig.SERVER_URL + "/mall/index.php/Paojiedan/jiedan_cancel";
        HttpRequest request = new HttpRequest(url, true, 1);
        // The server identifies the order by pjno; the reply goes to GoodsRefreshCallback while
        // loading is shown.
        request.addParam("pjno", m_goodsInfo.pjNo);

        request.setHandler(new GoodsRefreshCallback(this));
        request.send();
    }
}
