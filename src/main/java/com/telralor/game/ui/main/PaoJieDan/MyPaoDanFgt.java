/*
 * Lets the user publish a new pao order, edit an existing one, or turn a player order into one,
 * then sends the form to the server. The caller sets the game, the order or player order, and the
 * mode before the view is created. createView either first fetches order detail from the server
 * (when only a player order is given) or builds the form at once through initViews, which wires
 * the date fields, region lookup, password field and buttons and fills the form with fillForm.
 * submit reads the form back into a fresh order, checks it with validateOrder and hands it to
 * PaoDanOrderTask with the current mode. The fields mode, order and playerOrder decide which
 * fields are shown, editable and sent.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.DateUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.gamedata.IGameDataSetter;
import com.telralor.game.core.gamedata.deposit.DepositType;
import com.telralor.game.e.g.update.GameDataEvent;
import com.telralor.game.core.order.OrderCallback;
import com.telralor.game.core.region.RegionHelper;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.core.user.UserAccount;
import com.telralor.game.core.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.main.OrderPasswordHelper;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.pay.PayGoodsFragment;
import com.telralor.game.ui.user.player.PaoDanOrder;
import com.telralor.game.ui.user.seller.SellerOrderHelper;
import com.telralor.game.util.AccountCrypto;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;

/**
 * 发布pao单，编辑pao单
 */
public class MyPaoDanFgt extends FragmentRoot implements IGameDataSetter {
    /**
     * Shared by all instances and also handed to FragmentRoot by the constructor.
     */
    private static final Logger logger = Logger.getLogger(MyPaoDanFgt.class);

    /**
     * Both start empty. setGame, setPlayerOrder and setGameData overwrite them, and submit copies
     * both into the outgoing order.
     */
    String game = "";
    String category = "";

    /**
     * The pao order shown in the form. It is null when publishing from scratch, and
     * createOrderFromDetail builds it from playerOrder when converting.
     */
    PaoDanOrderTask.PaoDanOrder order = null;
    /**
     * When this is set but order is not, createView fetches order detail from the server before
     * building the form.
     */
    PaoDanOrder playerOrder = null;
    /**
     * One of PaoDanOrderTask's TYPE_ADD, TYPE_EDIT or TYPE_ORDER. It picks the dialog title and
     * the editable fields, is passed to task.submit, and changes from add to edit in
     * onActivityResult.
     */
    int mode = PaoDanOrderTask.TYPE_ADD;
    View rootView;

    OrderPasswordHelper orderPasswordHelper;
    SellerOrderHelper sellerOrderHelper;
    OrderCallback orderCallback;
    TextView expireTimeView; // 到期时间
    TextView endTimeView;
    TextView datePickTarget; // the date field that the picker fills
    RegionHelper regionHelper = new RegionHelper();

    private TextView contentHintView;
    private TextView requireHintView;

    DatePickerDialog.OnDateSetListener dateSetListener = new PaoDanDateSetListener(this);

    public MyPaoDanFgt() {
        super(logger);
    }

    /**
     * Call this before the view is created, because initViews loads regions and the saved role for
     * this game.
     */
    public void setGame(String game) {
        this.game = game;
    }

    public void setOrder(PaoDanOrderTask.PaoDanOrder order, int mode) {
        this.order = order;
        this.mode = mode;    // 1: 编辑pao单，
    }

    /**
     * The order must not be null, since its fields are read at once. Concatenating with "" turns
     * its category into a string.
     */
    public void setPlayerOrder(PaoDanOrder order, int mode) {
        this.playerOrder = order;
        this.game = order.game;
        this.category = "" + order.category;
        this.mode = mode;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment host does that.
        rootView = inflater.inflate(R.layout.dan_info_fgt, container, false);

        showLoadingDialog();

        // Only a player order with no pao order needs a server round trip first. Every other case
        // builds the form straight away.
        if (this.playerOrder != null && this.order == null) {
            loadOrderDetail();
        } else {
            initViews();
        }
        return rootView;
    }

    private void loadOrderDetail() {
        boolean bShow = true;
        boolean bClose = false;
        this.showLoading(bShow, bClose);

        String url = String.format("%s/mall/index.php/Paojiedan/get_my_paodan_detail", ServerConfig.SERVER_URL);
        HttpRequest task = new HttpRequest(url, true, 1);
        task.addParam("game", this.game);
        // When both are set, both orderno and pjno are sent.
        if (this.playerOrder != null) {

            task.addParam("orderno", this.playerOrder.orderNo);
        }
        if (this.order != null) {

            task.addParam("pjno", this.order.pjNo);
        }
        // MyPaoDanLoadCallback gets this fragment and handles the detail response.
        task.setHandler(new MyPaoDanLoadCallback(this));
        task.send();
    }

    @Override
    public void onRefresh(int type) {
        // The refresh type is ignored; only the loading dialog is shown again.
        showLoadingDialog();
    }

    /**
     * The title follows the mode: TYPE_ORDER, TYPE_ADD and TYPE_EDIT each get their own, and any
     * other mode keeps the dialog's default. The back control is hidden in every case.
     */
    void showLoadingDialog() {
        LoadingDialog dlg = new LoadingDialog(getActivity());
        dlg.show();
        if (mode == PaoDanOrderTask.TYPE_ORDER) {
            dlg.setTitle("订单转抛单");
        } else if (mode == PaoDanOrderTask.TYPE_ADD) {
            dlg.setTitle("发布抛单");
        } else if(mode == PaoDanOrderTask.TYPE_EDIT) {
            dlg.setTitle("修改抛单");
        } else if (mode == PaoDanOrderTask.TYPE_EDIT) {
            dlg.setTitle("撤销抛单");
        }
        dlg.setBackVisible(false);
    }

    /**
     * Compares against the end of today, so an expiry at today's 23:59:59, which DateUtil.compare
     * treats as equal, still counts as not expired.
     */
    final boolean isNotExpired(String expire) {
        String currDate = DateUtil.now("yyyy-MM-dd 23:59:59");
        return DateUtil.compare(expire, currDate) >= 0 ? true : false;
    }

    // 到期时间
    String formatDate(int year, int monthOfYear, int dayOfMonth) {
        // Pads the year to four digits and the month and day to two, and always sets the time to
        // the last second of the day.
        return String.format("%04d-%02d-%02d 23:59:59", year, monthOfYear, dayOfMonth);
    }

    private void initExpireTime() {
        String dateTxt;

        // The default deadline is the end of the day two days from now.
        dateTxt = DateUtil.daysLater("yyyy-MM-dd 23:59:59", 2);
        expireTimeView.setText(dateTxt);
    }

    private void initEndTime(){
        String endDateTxt;
        // Uses the player order's end time when it is non-empty; otherwise it uses the same
        // two-day default as the expiry.
        if (playerOrder != null &&  playerOrder.endTime.length() > 0) {
            endDateTxt = DateUtil.format(playerOrder.endTime,"yyyy-MM-dd 23:59:59" );
        } else {
            endDateTxt = DateUtil.daysLater("yyyy-MM-dd 23:59:59", 2);
        }
        endTimeView.setText(endDateTxt);
    }

    /**
     * Setting sourceType to 1 marks the order as a conversion, and fillForm, submit and
     * validateOrder all branch on that. playerOrder.roleInfo must not be null, because its fields
     * are read directly.
     */
    private void createOrderFromDetail() {
        if (this.playerOrder != null) {
            order = new PaoDanOrderTask.PaoDanOrder();

            order.orderNo = playerOrder.orderNo;
            order.category = "" + playerOrder.category;
            order.sourceType = 1;

            order.title = playerOrder.title;
            order.game = playerOrder.game;
            order.buyerRole = playerOrder.roleInfo.roleName;
            order.buyerServer = playerOrder.roleInfo.server;
            order.buyerRegion = playerOrder.roleInfo.region;

            // The player order's needTime becomes the hours-to-finish value shown in the need-time
            // field.
            order.finish = playerOrder.needTime;

            order.endTime = playerOrder.endTime;
        }
    }

    final void initViews() {

        // Editing with no order stops before any view is wired, so the form stays blank and inert.
        if (mode == PaoDanOrderTask.TYPE_EDIT && order == null) {
            ToastUtil.show(getActivity(), "数据错误");
            return;
        } else {
            expireTimeView = (TextView) rootView.findViewById(R.id.jiedan_exprie_time);
            expireTimeView.setOnClickListener(new StartDateClickListener(this));
            initExpireTime();

            endTimeView = (TextView) rootView.findViewById(R.id.order_end_time);
            endTimeView.setOnClickListener(new EndDateClickListener(this));
            initEndTime();

            regionHelper.load(game, new PaoDanRegionCallback(this));

            // The password field starts empty. fillForm may later put a placeholder in it, and
            // isUnchanged decides whether submit sends a password.
            orderPasswordHelper = new OrderPasswordHelper();
            EditText editText = (EditText) rootView.findViewById(R.id.buy_user_game_password);
            orderPasswordHelper.bind(editText, null);
            orderPasswordHelper.setPassword("");

            ((TextView) rootView.findViewById(R.id.deposit_ddsafe_des)).setText(DepositType.getName(DepositType.SAFE) + "(元):");
            ((TextView) rootView.findViewById(R.id.deposit_complete_des)).setText(DepositType.getName(DepositType.COMPLETE) + "(元):");

            Button publishBtn = (Button) rootView.findViewById(R.id.publish_dan_btn);
            Button delBtn = (Button) rootView.findViewById(R.id.del_dan_btn);

            // In edit mode, an unpaid order (state 0) gets the modify-and-pay label. A locked
            // order gets a disabled publish button, and only unlocked orders show the delete
            // button.
            if (mode == PaoDanOrderTask.TYPE_EDIT && order != null) {
                if (order.state == 0) {
                    publishBtn.setText("修改单子并支付");
                } else {
                    publishBtn.setText("修改单子");
                }

                if (isLocked(order)) {
                    publishBtn.setEnabled(false);
                } else {
                    delBtn.setVisibility(View.VISIBLE);
                }
            }

            // 按钮
            publishBtn.setOnClickListener(new ReloadClickListener(this));
            delBtn.setOnClickListener(new PaoDanCancelClickListener(this));

            // On a fresh publish, the region, server and role are prefilled from the user's saved
            // role at index 0 for this game, skipping empty values.
            if (this.order == null && this.playerOrder == null) {
                RoleInfo roleInfo = GameApp.getUserManager(null).getRoleInfo(game, 0);
                if (roleInfo != null) {
                    if (roleInfo.region != null && roleInfo.region.length() > 0) {
                        ((SuperAutoComplete) rootView.findViewById(R.id.role_game_region)).setText(roleInfo.region);
                    }
                    if (roleInfo.server != null && roleInfo.server.length() > 0) {
                        ((SuperAutoComplete) rootView.findViewById(R.id.role_game_server)).setText(roleInfo.server);
                    }
                    if (roleInfo.roleName != null && roleInfo.roleName.length() > 0) {
                        ((TextView) rootView.findViewById(R.id.role_game_role)).setText(roleInfo.roleName);
                    }
                }
            }

            // 代练需要时间&完成日期 处理
            rootView.findViewById(R.id.dailian_need_time_ll).setVisibility(View.VISIBLE);
            // By default the need-time row is shown and the end-date row hidden; fillForm swaps
            // them for converted orders.
            rootView.findViewById(R.id.order_end_time_ll).setVisibility(View.GONE);

            if (this.order != null) {  // 填充抛单表单
                fillForm(order);
            } else if (this.playerOrder != null && mode == PaoDanOrderTask.TYPE_ORDER) {  // 填充订单转抛单表单
                // A player order is turned into a form only in TYPE_ORDER mode; otherwise the form
                // stays empty.
                createOrderFromDetail();
                fillForm(order);
            }

            // Only add mode loads the user's seller orders and wires the live character counters
            // for content and requirements.
            if (mode == PaoDanOrderTask.TYPE_ADD) {
                if (sellerOrderHelper == null) {
                    sellerOrderHelper = new SellerOrderHelper();
                }
                loadSellerOrders();

                ((EditDelCtrl) rootView.findViewById(R.id.dan_content)).setOnTextChangeListener(new PaoDanContentListener(this));
                ((EditDelCtrl) rootView.findViewById(R.id.dan_require)).setOnTextChangeListener(new PaoDanRequireListener(this));
            }


        }
    }

    /**
     * Two flags drive the form. isViewOnly (a locked order, state above 1) disables nearly every
     * field. isConvert (sourceType 1) keeps region, server and role read-only, swaps the need time
     * for an end date, and hides the account block. A null order leaves the form untouched.
     */
    void fillForm(PaoDanOrderTask.PaoDanOrder order) {
        if (order == null) {
            return;
        }

        boolean isConvert = order.sourceType == 1;
        boolean isViewOnly = false;
        boolean isEdit = mode == PaoDanOrderTask.TYPE_EDIT;

        if (this.isLocked(order)) {
            isViewOnly = true;
        }

        // An empty expireDate keeps the two-day default set by initExpireTime.
        if (order.expireDate.length() > 0) {
            String expire = DateUtil.format(order.expireDate, "yyyy-MM-dd 23:59:59");
            expireTimeView.setText(expire);
        }
        expireTimeView.setEnabled(!isViewOnly);

        // 标题
        EditDelCtrl titleView = (EditDelCtrl) rootView.findViewById(R.id.dan_title);
        titleView.setText(order.title);
        titleView.setEnabled(!isViewOnly);

        // 区域
        SuperAutoComplete regionView = (SuperAutoComplete) rootView.findViewById(R.id.role_game_region);
        regionView.setText(order.buyerRegion);
        regionView.setEnabled(!isViewOnly && !isConvert);

        // 大区
        SuperAutoComplete serverView = (SuperAutoComplete) rootView.findViewById(R.id.role_game_server);
        serverView.setText(order.buyerServer);
        serverView.setEnabled(!isViewOnly && !isConvert);

        // 角色
        TextView roleView = (TextView) rootView.findViewById(R.id.role_game_role);
        roleView.setText(order.buyerRole);
        roleView.setEnabled(!isViewOnly && !isConvert);

        // 发货单号
        if (isViewOnly || isConvert) {
            // The order number row appears only for locked or converted orders.
            rootView.findViewById(R.id.order_no_ll).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.order_no)).setText(order.orderNo);
        }

        // 原价
        if (isConvert && playerOrder != null) {
            // The original price comes from playerOrder, so it is shown only while converting a
            // player order.
            rootView.findViewById(R.id.dailian_ori_price_ll).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.dailian_ori_price)).setText(PriceUtil.format(playerOrder.price, false));
        }

        // 价格
        if (isEdit) {
            // The price is filled only in edit mode. A non-converted order that is already paid
            // (state not 0) gets a read-only price.
            TextView priceView = (TextView) rootView.findViewById(R.id.dailian_price);
            priceView.setText(PriceUtil.format(order.price, false));
            if (!isConvert && order.state != 0) {  // 未支付的时候可以改价格
                priceView.setEnabled(false);
            }
        }


        if (isConvert) {
            rootView.findViewById(R.id.dailian_need_time_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.order_end_time_ll).setVisibility(View.VISIBLE);

            // An empty end time keeps the value that initEndTime set.
            if (order.endTime.length() > 0) {
                String end_time = DateUtil.format(order.endTime, "yyyy-MM-dd 23:59:59");
                endTimeView.setText(end_time);
            }
            endTimeView.setEnabled(!isViewOnly);
        } else { // 代练需要时间

            rootView.findViewById(R.id.dailian_need_time_ll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.order_end_time_ll).setVisibility(View.GONE);

            TextView needtime_view = (TextView) rootView.findViewById(R.id.dailian_need_time_et);
            needtime_view.setText(String.valueOf(order.finish));
            needtime_view.setEnabled(!isViewOnly);
        }

        // 游戏账号, 密码
        TextView accountView = (TextView) rootView.findViewById(R.id.buy_user_game_acc);
        if (isConvert) {
            rootView.findViewById(R.id.buyer_game_account_ll).setVisibility(View.GONE);
        } else {
            // The stored account is decrypted for display. The password gets a placeholder of
            // eight stars rather than the real value.
            accountView.setText(AccountCrypto.decrypt(order.gameAccount));
            accountView.setEnabled(true);

            this.orderPasswordHelper.setPassword("********");    // 填充默认密码
        }

        // 完成保证金，安全保证金
        TextView depositCompleteView = (TextView) rootView.findViewById(R.id.deposit_complete_et);
        depositCompleteView.setText(PriceUtil.format(order.depositComplete, false));
        depositCompleteView.setEnabled(!isViewOnly);
        TextView depositView = (TextView) rootView.findViewById(R.id.deposit_ddsafe_et);
        depositView.setText(PriceUtil.format(order.depositDdsafe, false));
        depositView.setEnabled(!isViewOnly);

        //内容
        EditDelCtrl contentView = (EditDelCtrl) rootView.findViewById(R.id.dan_content);
        contentView.setText(order.content);
        contentView.setEnabled(false);
        contentView.setTextColor(Color.RED);
        contentView.setEnabled(!isViewOnly);
        // The hint counts the loaded text, so it matches the content before any typing.
        updateContentHint(order.content.length());

        // 要求
        EditDelCtrl requireView = (EditDelCtrl) rootView.findViewById(R.id.dan_require);
        requireView.setText(order.require);
        requireView.setEnabled(!isViewOnly);
        requireView.setTextColor(Color.RED);
        updateRequireHint(order.require.length());
    }

    /**
     * Shows how many of 100 characters remain, never below zero: 30 characters give "(70)" and 120
     * give "(0)". The hint view is looked up once and then cached.
     */
    void updateContentHint(int count) {
        int tip = 100 - count;
        String txt = String.format("内容:\n(%d)", tip < 0 ? 0 : tip);
        if (contentHintView == null) {
            contentHintView = (TextView) rootView.findViewById(R.id.dan_content_hints);
        }
        contentHintView.setText(txt);
    }

    /**
     * Works like updateContentHint, but for the requirements field and its own cached hint view.
     */
    void updateRequireHint(int count) {
        int tip = 100 - count;
        String txt = String.format("要求:\n(%d)", tip < 0 ? 0 : tip);
        if (requireHintView == null) {
            requireHintView = (TextView) rootView.findViewById(R.id.dan_require_hints);
        }
        requireHintView.setText(txt);
    }

    /**
     * sellerOrderHelper must be set first; initViews creates it just before calling this in add
     * mode.
     */
    private void loadSellerOrders() {
        sellerOrderHelper.load(new PaoDanSellOrderCallback(this), game);
    }

    /**
     * A user who is not logged in is sent to login, and PaoDanActivityResultListener handles the
     * return. Temporary accounts are refused with a toast.
     */
    final void submit() {
        if (!GameApp.getUserManager(null).isLoggedIn()) {
            setListener(new PaoDanActivityResultListener(this));
            LoginActivity.start(this.getActivity(), this);
            return;
        }

        UserAccount userInfo = GameApp.getUserManager(null).getAccount();
        if (userInfo == null || userInfo.isTemporary) {
            ToastUtil.show(this.getActivity(), "您当前账号为临时帐号，不能发布单子!");
            return;
        }
        PaoDanOrderTask task = new PaoDanOrderTask(this.getActivity());
        PaoDanOrderTask.PaoDanOrder tmpOrder = new PaoDanOrderTask.PaoDanOrder();

        if (mode == PaoDanOrderTask.TYPE_EDIT) {    // 修改, 撤销
            // Edit mode relies on order being non-null, which initViews enforces by returning
            // early without it.
            tmpOrder.pjNo = order.pjNo;
        }
        // A new pao order sends an empty order number.
        tmpOrder.orderNo = order == null ? "" : order.orderNo;
        tmpOrder.game = this.game;
        tmpOrder.category = this.category;

        // order可能为空, 注意判断是否为空
        boolean isLocked = this.isLocked(order);
        boolean isConvert = false;
        if (order != null && order.sourceType == 1) {
            isConvert = true;
        }

        // 标题
        if (!isLocked) {
            // A locked order sends none of these form fields, only its ids, game, category and
            // (when not converted) the account.
            tmpOrder.title = ((EditDelCtrl) rootView.findViewById(R.id.dan_title)).getText().toString();
            tmpOrder.price = PriceUtil.parse(((TextView) rootView.findViewById(R.id.dailian_price)).getText().toString());
            tmpOrder.depositComplete = PriceUtil.parse(((TextView) rootView.findViewById(R.id.deposit_complete_et)).getText().toString());
            tmpOrder.depositDdsafe = PriceUtil.parse(((TextView) rootView.findViewById(R.id.deposit_ddsafe_et)).getText().toString());
            tmpOrder.content = ((EditDelCtrl) rootView.findViewById(R.id.dan_content)).getText().toString();
            tmpOrder.require = ((EditDelCtrl) rootView.findViewById(R.id.dan_require)).getText().toString();
            tmpOrder.expireDate = expireTimeView.getText().toString();

            // Non-converted orders send buyer region, server, role and the hours to finish.
            // Converted orders send only the end date, because those buyer fields came from the
            // player order.
            if (!isConvert) {
                tmpOrder.buyerRegion = ((SuperAutoComplete) rootView.findViewById(R.id.role_game_region)).getText().toString();
                tmpOrder.buyerServer = ((SuperAutoComplete) rootView.findViewById(R.id.role_game_server)).getText().toString();
                tmpOrder.buyerRole = ((TextView) rootView.findViewById(R.id.role_game_role)).getText().toString();

                tmpOrder.finish = PriceUtil.parseInt(((TextView) rootView.findViewById(R.id.dailian_need_time_et)).getText().toString());
            } else {

                tmpOrder.endTime = ((TextView) rootView.findViewById(R.id.order_end_time)).getText().toString();
            }
        }

        // 账号和密码
        if (!isConvert) {
            // The account is encrypted and sent each time. The password is sent only when the
            // helper reports that the field changed.
            String acct_password = ((TextView) rootView.findViewById(R.id.buy_user_game_acc)).getText().toString();
            tmpOrder.gameAccount = AccountCrypto.encrypt(acct_password);
            if (!this.orderPasswordHelper.isUnchanged()) { // 不为空才修改
                acct_password = ((TextView) rootView.findViewById(R.id.buy_user_game_password)).getText().toString();
                tmpOrder.gamePassword = AccountCrypto.encrypt(acct_password);
            }
        }

        // 检查数据是否合格
        if (!validateOrder(tmpOrder)) {
            return;
        }

        task.setOrder(tmpOrder);
        // PaoDanSubmitListener gets the task and the submitted order, and handles the server's
        // answer.
        task.setListener(new PaoDanSubmitListener(this, task, tmpOrder));

        Button btn = (Button) rootView.findViewById(R.id.publish_dan_btn);
        // The publish button is disabled before the request goes out, which blocks a second tap
        // while it is in flight.
        btn.setEnabled(false);
        task.submit(mode);
    }

    // 状态大于1的单子不能修改
    private boolean isLocked(PaoDanOrderTask.PaoDanOrder order) {
        // A null order counts as unlocked, so new orders stay editable. For example, state 1 gives
        // false and state 2 gives true.
        if (order == null) return false;

        if (order.state > 1) {
            return true;
        }
        return false;
    }

    // 检查数据有效
    boolean validateOrder(PaoDanOrderTask.PaoDanOrder order) {
        // Whether the order is a conversion is read from the fragment's order, not from the
        // parameter. Checks run in a fixed order, and the first failure shows a toast and returns
        // false.
        boolean isConvert = false;
        if (this.order != null && this.order.sourceType == 1) {
            isConvert = true;
        }

        if (order.title.isEmpty()) {
            ToastUtil.show(this.getActivity(), "标题不能为空");
            return false;
        }

        // The price passes only when PriceUtil.toInt of it is above zero.
        if (PriceUtil.toInt(order.price) <= 0) {
            ToastUtil.show(this.getActivity(), "价格不能为0元");
            return false;
        }

        // 非转单时检查游戏信息、账号和密码
        if (!isConvert) {
            if (order.buyerRegion.equals("") || order.buyerServer.equals("") || order.buyerRole.equals("")) {
                ToastUtil.show(this.getActivity(), "游戏信息错误");
                return false;
            }
            if (order.gameAccount.isEmpty()) {
                ToastUtil.show(this.getActivity(), "账号不能为空");
                return false;
            }
            // A password is required only when the user changed the password field.
            if (!this.orderPasswordHelper.isUnchanged()) {
                if (order.gamePassword.isEmpty()) {
                    ToastUtil.show(this.getActivity(), "密码不能为空");
                    return false;
                }
            }

            if (order.finish <= 0) {
                ToastUtil.show(this.getActivity(), "完成时间为空");
                return false;
            }
        } else if (order.endTime.isEmpty()) {

            ToastUtil.show(this.getActivity(), "订单完成日期不能为空");
            return false;
        }

        // 保证金
        if (order.depositComplete < 1) {
            ToastUtil.show(this.getActivity(), DepositType.getName(DepositType.COMPLETE) + "不能低于1元");
            return false;
        }

        if (order.depositDdsafe < 1) {
            ToastUtil.show(this.getActivity(), DepositType.getName(DepositType.SAFE) + "不能低于1元");
            return false;
        }

        if (order.content.isEmpty()) {
            ToastUtil.show(this.getActivity(), "内容不能为空");
            return false;
        }

        String currDate = DateUtil.now("yyyy-MM-dd 23:59:59");
        // The same end-of-day comparison as isNotExpired: an expiry at today's 23:59:59 passes,
        // and any earlier day fails.
        if (DateUtil.compare(order.expireDate, currDate) < 0) {
            ToastUtil.show(this.getActivity(), "接单截止日期错误");
            return false;
        }

        return true;
    }

    /**
     * Charges fPrice for the given order number in the pao order payment mode. JsonChecker starts
     * the payment with this fragment, so the result comes back through onActivityResult.
     */
    void pay(String s_orderno, float fPrice) {
        PayInfo payInfo = new PayInfo();
        payInfo.orderNo = s_orderno;
        payInfo.payMode = PayInfo.PayMode.ENPayMode_PaoDan;
        payInfo.amount = fPrice;
        payInfo.goodsName = "发布抛单";

        JsonChecker.startPay(this.getActivity(), this, payInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 260 is handled here. RESULT_PAO_DAN closes the screen. Any other
        // result switches add mode to edit and reloads the detail, which sends pjno only when
        // order is set.
        if (requestCode == 260) {
            if (resultCode == PayGoodsFragment.RESULT_PAO_DAN) {
                getActivity().onBackPressed();
            } else {
                if (mode == PaoDanOrderTask.TYPE_ADD) {
                    mode = PaoDanOrderTask.TYPE_EDIT;
                }

                loadOrderDetail();
            }
        }
    }

    public void setOrderCallback(OrderCallback callback) {
        this.orderCallback = callback;
    }

    int zero = 0;
    int one = 1;
    int defaultValue = zero;

    // 游戏选择发生变化
    @Override
    public void setGameData(GameDataEvent event) {
        // Only the stored game and category change; the form is not rebuilt here.
        this.game = event.game;
        this.category = event.category;
    }

    @Override
    public boolean canHandle(String clsName) {
        // Accepts every name.
        return  true;
    }

    @Override
    public Object getSetter(String clsName) {
        // Only the name "IGameDataSetter" returns this fragment. Every other name gets null, even
        // though canHandle accepts all names.
        return  clsName.equals("IGameDataSetter") ?  this: null;
    }
}
