/*
 * Carries the details of one payment as a Serializable object, with fields for every pay mode and
 * payMode naming which kind of payment it is.
 */
package com.telralor.game.model.pay;

import com.telralor.game.e.g.update.GameDataEvent;
import com.telralor.game.e.g.update.GameListItem;

import java.io.Serializable;

/**
 * What is to be paid: it travels to PayGoodsActivity as a Serializable extra.
 */
public class PayInfo implements Serializable {
    public enum PayMode {
        ENPayMode_unkown,
        ENPayMode_BuyPay,
        ENPayMode_Recharge,
        ENPayMode_OpenVip,
        ENPayMode_SaleEnsure,
        ENPayMode_TipSeller,
        ENPayMode_PaoDan,
        ENPayMode_JieDan,
        ENPayMode_AddOrderMoney,
        ENPayMode_OpenWorker,
    }

    public enum PayType {
        EnPay_UnionPay,
        EnPay_AliPay,
        EnPay_BalancePay,
        EnPay_WeiPay,
        EnPay_TestPay,
    }

    // where a recharge goes; null is the balance
    public enum RechargeTarget {
        ENRechargeTarget_CommodityDeposit,
    }

    /**
     * Stays at the unknown mode until a screen sets it.
     */
    public PayMode payMode = PayMode.ENPayMode_unkown;
    public RechargeTarget rechargeTarget;
    public String orderNo = "";
    public String goodsName = "";
    /**
     * amount and balance are floats, so decimal sums such as 0.1 are held only approximately.
     */
    public float amount;
    public float balance;
    public int vipLevel;
    public int saleEnsureId;
    public String tipReason = "";
    /**
     * Holds the chosen category's sale type; null means the goods are not sold as keys.
     */
    public GameDataEvent.SaleType saleType;
    public GameListItem game;
    public String category = "";
}
