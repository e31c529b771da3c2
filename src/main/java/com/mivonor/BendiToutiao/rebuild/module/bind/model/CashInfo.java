/*
 * Serializable data holder for the withdraw screen. It carries the bound account as a nested
 * AlipayInfo, the change balance, a list of withdraw amounts and the yytx flag. Plain getters and
 * setters expose the fields, with no checks.
 */
package com.mivonor.BendiToutiao.rebuild.module.bind.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of user/getAlipayInfo: the bound Alipay account, the change held (in 1/100 yuan), the withdraw
 * amounts in yuan and yytx (1 when the one-yuan withdraw is open).
 */
public class CashInfo implements Serializable {

    private static final long serialVersionUID = 184215537197440102L;

    /**
     * AlipayInfo is Serializable too, since serializing a CashInfo also writes this nested object.
     */
    private AlipayInfo alipay;
    /**
     * Primitive int fields default to 0 when never set, so a missing value cannot be told apart
     * from a real zero; this holds for yytx as well.
     */
    private int change;
    private List<Integer> withdraw;
    private int yytx;

    public AlipayInfo getAlipay() {
        return alipay;
    }

    public void setAlipay(AlipayInfo alipay) {
        this.alipay = alipay;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public List<Integer> getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(List<Integer> withdraw) {
        this.withdraw = withdraw;
    }

    public int getYytx() {
        return yytx;
    }

    public void setYytx(int yytx) {
        this.yytx = yytx;
    }

    public static class AlipayInfo implements Serializable {

        private static final long serialVersionUID = -730489662444982231L;

        private String name;
        private String account;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
