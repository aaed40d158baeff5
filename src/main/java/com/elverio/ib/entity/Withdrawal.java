/*
 * Holds one withdrawal request as a serializable bean, carrying identifiers, BigDecimal amounts,
 * payee contact and bank details, audit fields and review status. Each field has a plain getter
 * and setter pair with no validation. An unset object field is null and an unset long timestamp is
 * 0. The one derived value is the currency symbol from getMoneyType, which reads withdrawalCcy at
 * call time, so it follows any later setWithdrawalCcy. No setter touches another field, so setters
 * may be called in any order. Nothing is synchronized, so sharing an instance across threads needs
 * outside coordination.
 */
package com.elverio.ib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field is a String, BigDecimal or primitive long, so the whole instance serializes without
 * extra handling. No constructor is declared, so the implicit no-argument one leaves every field
 * unset.
 */
public class Withdrawal implements Serializable {

    /**
     * 货币符号：美元为$，其他为￥
     */
    public String getMoneyType() {
        // Puts the literal on the left of equals, so a null withdrawalCcy yields "￥" instead of
        // throwing. For example, "美元" gives "$", while "USD", "美元 " with a trailing space, or null
        // all give "￥", because the match is exact. Since the name follows the getter pattern,
        // bean introspection exposes a read-only moneyType property with no backing field.
        return "美元".equals(this.withdrawalCcy) ? "$" : "￥";
    }

    /**
     * A fixed serial version keeps serialized data readable after fields are added; such new
     * fields read back as null or 0. Changing this number makes previously written instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 出金id
     */
    private String withdrawalId;
    /**
     * 工作流id
     */
    private String taskId;
    /**
     * 单号
     */
    private String tasknum;

    /**
     * 出金币种
     */
    private String withdrawalCcy;
    /**
     * 出金金额（冻结保证金金额）
     */
    private BigDecimal amountRMB;
    /**
     * 付款账号
     */
    private String payAccount;
    /**
     * 实际转账人民币金额
     */
    private BigDecimal actualPayment;
    /**
     * 实际付款时间
     */
    private long paymentTime;
    /**
     * 付款状态（1为待审核，2为付款成功，3为付款异常，4为审核拒绝）
     */
    private String state;
    /**
     * 付款币种(RMB)
     */
    private String paymentCcy;
    /**
     * 登陆人手机号码
     */
    private String loginPhone;

    /**
     * 登陆人邮箱
     */
    private String loginEmail;
    /**
     * 持卡人姓名
     */
    private String holderName;
    /**
     * 收款人姓名
     */
    private String payeeName;
    /**
     * bbs登录名
     */
    private String payeeBbsName;
    /**
     * 收款人身份证号
     */
    private String payeeIdCardNo;

    /**
     * 收款人邮箱
     */
    private String payeeEmail;

    /**
     * 收款人QQ号码
     */
    private String payeeQq;
    /**
     * 收款人电话
     */
    private String payeePhone;
    /**
     * 收款人地址
     */
    private String payeeAddress;
    /**
     * 收款人开户行
     */
    private String payeeBankName;
    /**
     * 收款人银行账户
     */
    private String payeeBankAcctNo;
    /**
     * 收款人开户支行
     */
    private String payeeBranchBankName;
    /**
     * 收款人支付宝账号
     */
    private String payeeAlipayAcctNo;
    /**
     * 收款方姓名（英文名）
     */
    private String payeeEngName;
    /**
     * 收款方Myfxbook账号（邮箱）
     */
    private String payeeMbAcctNo;
    /**
     * 收款方电汇银行
     */
    private String payeeTtBankName;
    /**
     * 收款方电汇银行银行账号
     */
    private String payeeTtBankAcctNo;
    /**
     * 收款方电汇银行SWIFTCODE
     */
    private String payeeTtBankSwiftCode;

    /**
     * 收款方电汇银行所在国家地区
     */
    private String payeeTtAddress;

    /**
     * 创建人
     */
    private String creater;

    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 修改人
     */
    private String updater;
    /**
     * 修改时间
     */
    private long updateTime;

    /** 备注 */
    private String memo;

    /**
     * MT4账号 即交易账号
     */
    private String userID;
    /**
     * 出金人民币总金额
     */
    private BigDecimal withdrawalAmount;
    /**
     * 虚拟账户出金时的美元参考金额
     */
    private BigDecimal withdrawalAmountForCurrency;
    /**
     * 实际出金人民币金额
     */
    private BigDecimal withdrawalActualAmount;
    /**
     * 虚拟账户实际出金时的美元参考金额
     */
    private BigDecimal withdrawalActualAmountForCurrency;
    /**
     * 汇率
     */
    private BigDecimal exchangeRate;
    /**
     * 申请出金渠道：1为交易账户出金，2为本地账户出金
     */
    private String withdrawalWay;
    /**
     * 出金手续费
     */
    private BigDecimal withdrawalFee;
    /**
     * 出金手续费的币种参考金额
     */
    private BigDecimal withdrawalFeeForCurrency;
    /**
     * 出金原因：0，超范围出金；1，信用至零；2，提佣出金；3，逾期未还款；
     */
    private String withdrawalType;
    /**
     * 出金原因中文描述
     */
    private String withdrawalTypeDesc;
    /**
     * 是否建议删除出金：0，否；1，是；
     */
    private String withdrawalRecommended;
    /**
     * 财务审核时间
     */
    private long checkDate;
    /**
     * 财务审核描述
     */
    private String stateMemo;
    /**
     * 出金发起时间
     */
    private long withdrawalDate;
    /**
     * 出金前账户余额
     */
    private BigDecimal userAmountBefore;


    /**
     * Nothing here enforces that the id is non-null or unique; any identity rule lives with
     * whoever assigns it.
     */
    public String getWithdrawalId() {
        return withdrawalId;
    }

    public void setWithdrawalId(String withdrawalId) {
        this.withdrawalId = withdrawalId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * taskId and tasknum are independent strings; setting one never updates the other.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTasknum() {
        return tasknum;
    }

    public void setTasknum(String tasknum) {
        this.tasknum = tasknum;
    }

    public String getWithdrawalCcy() {
        return withdrawalCcy;
    }

    /**
     * This is the only input to getMoneyType, so changing the currency here immediately changes
     * the symbol that method returns.
     */
    public void setWithdrawalCcy(String withdrawalCcy) {
        this.withdrawalCcy = withdrawalCcy;
    }

    /**
     * The value is stored with whatever scale it arrives with and no rounding. As a result, 100.0
     * and 100.00 are unequal under BigDecimal.equals but equal under compareTo.
     */
    public BigDecimal getAmountRMB() {
        return amountRMB;
    }

    public void setAmountRMB(BigDecimal amountRMB) {
        this.amountRMB = amountRMB;
    }

    public BigDecimal getActualPayment() {
        return actualPayment;
    }

    public void setActualPayment(BigDecimal actualPayment) {
        this.actualPayment = actualPayment;
    }

    /**
     * A primitive long cannot be null, so a payment time never set reads as 0, the same as an
     * explicit 0.
     */
    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getState() {
        return state;
    }

    /**
     * State is a String code, per the field comment "1" through "4". Callers must compare against
     * strings such as "2", not integers. The setter stores any value, including null, unchanged.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getPaymentCcy() {
        return paymentCcy;
    }

    public void setPaymentCcy(String paymentCcy) {
        this.paymentCcy = paymentCcy;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeBbsName() {
        return payeeBbsName;
    }

    public void setPayeeBbsName(String payeeBbsName) {
        this.payeeBbsName = payeeBbsName;
    }

    /**
     * Identity, phone and email details are stored exactly as supplied; no format check or masking
     * happens in this class.
     */
    public String getPayeeIdCardNo() {
        return payeeIdCardNo;
    }

    public void setPayeeIdCardNo(String payeeIdCardNo) {
        this.payeeIdCardNo = payeeIdCardNo;
    }

    public String getPayeeEmail() {
        return payeeEmail;
    }

    public void setPayeeEmail(String payeeEmail) {
        this.payeeEmail = payeeEmail;
    }

    public String getPayeeQq() {
        return payeeQq;
    }

    public void setPayeeQq(String payeeQq) {
        this.payeeQq = payeeQq;
    }

    public String getPayeePhone() {
        return payeePhone;
    }

    public void setPayeePhone(String payeePhone) {
        this.payeePhone = payeePhone;
    }

    public String getPayeeAddress() {
        return payeeAddress;
    }

    public void setPayeeAddress(String payeeAddress) {
        this.payeeAddress = payeeAddress;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeBankAcctNo() {
        return payeeBankAcctNo;
    }

    public void setPayeeBankAcctNo(String payeeBankAcctNo) {
        this.payeeBankAcctNo = payeeBankAcctNo;
    }

    /**
     * The Alipay, domestic bank and wire-transfer payee fields are independent; the class does not
     * require any one of them or clear the others when one is set.
     */
    public String getPayeeAlipayAcctNo() {
        return payeeAlipayAcctNo;
    }

    public void setPayeeAlipayAcctNo(String payeeAlipayAcctNo) {
        this.payeeAlipayAcctNo = payeeAlipayAcctNo;
    }

    public String getPayeeEngName() {
        return payeeEngName;
    }

    public void setPayeeEngName(String payeeEngName) {
        this.payeeEngName = payeeEngName;
    }

    public String getPayeeMbAcctNo() {
        return payeeMbAcctNo;
    }

    public void setPayeeMbAcctNo(String payeeMbAcctNo) {
        this.payeeMbAcctNo = payeeMbAcctNo;
    }

    public String getPayeeTtBankName() {
        return payeeTtBankName;
    }

    public void setPayeeTtBankName(String payeeTtBankName) {
        this.payeeTtBankName = payeeTtBankName;
    }

    public String getPayeeTtBankAcctNo() {
        return payeeTtBankAcctNo;
    }

    public void setPayeeTtBankAcctNo(String payeeTtBankAcctNo) {
        this.payeeTtBankAcctNo = payeeTtBankAcctNo;
    }

    /**
     * The SWIFT code is kept as a free-form string, with no length or character check.
     */
    public String getPayeeTtBankSwiftCode() {
        return payeeTtBankSwiftCode;
    }

    public void setPayeeTtBankSwiftCode(String payeeTtBankSwiftCode) {
        this.payeeTtBankSwiftCode = payeeTtBankSwiftCode;
    }

    public String getPayeeTtAddress() {
        return payeeTtAddress;
    }

    public void setPayeeTtAddress(String payeeTtAddress) {
        this.payeeTtAddress = payeeTtAddress;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    /**
     * createTime and updateTime are longs defaulting to 0; neither setter stamps the current time,
     * so callers supply both.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    /**
     * The rate is only stored. The class never multiplies by it, so setting it does not recompute
     * withdrawalAmount, withdrawalActualAmount, withdrawalFee or their ForCurrency counterparts.
     * For example, after storing 700 and 100, changing the rate from 7 to 7.1 leaves both amounts
     * as they were.
     */
    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public BigDecimal getWithdrawalAmount() {
        return withdrawalAmount;
    }

    /**
     * withdrawalAmount is kept separately from amountRMB and withdrawalActualAmount; none of the
     * three is derived from another here.
     */
    public void setWithdrawalAmount(BigDecimal withdrawalAmount) {
        this.withdrawalAmount = withdrawalAmount;
    }

    public String getWithdrawalWay() {
        return withdrawalWay;
    }

    /**
     * Per the field comment the way is "1" or "2"; as with state, it is a string code accepted
     * without checking.
     */
    public void setWithdrawalWay(String withdrawalWay) {
        this.withdrawalWay = withdrawalWay;
    }

    public BigDecimal getWithdrawalFee() {
        return withdrawalFee;
    }

    public void setWithdrawalFee(BigDecimal withdrawalFee) {
        this.withdrawalFee = withdrawalFee;
    }

    public String getWithdrawalType() {
        return withdrawalType;
    }

    /**
     * The type code and withdrawalTypeDesc are separate fields. Setting a new code leaves the
     * stored description untouched, so the two can disagree unless both are set together.
     */
    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }

    public String getWithdrawalTypeDesc() {
        return withdrawalTypeDesc;
    }

    public void setWithdrawalTypeDesc(String withdrawalTypeDesc) {
        this.withdrawalTypeDesc = withdrawalTypeDesc;
    }

    public String getWithdrawalRecommended() {
        return withdrawalRecommended;
    }

    /**
     * Holds the string "0" or "1" per the field comment, not a boolean. A null here is distinct
     * from "0".
     */
    public void setWithdrawalRecommended(String withdrawalRecommended) {
        this.withdrawalRecommended = withdrawalRecommended;
    }

    public long getCheckDate() {
        return checkDate;
    }

    /**
     * checkDate is a long, so an unreviewed record reads 0 here, just as it does for paymentTime
     * and withdrawalDate.
     */
    public void setCheckDate(long checkDate) {
        this.checkDate = checkDate;
    }

    public String getStateMemo() {
        return stateMemo;
    }

    /**
     * stateMemo is independent of state; changing state does not clear a memo left from an earlier
     * review.
     */
    public void setStateMemo(String stateMemo) {
        this.stateMemo = stateMemo;
    }

    public BigDecimal getWithdrawalActualAmount() {
        return withdrawalActualAmount;
    }

    /**
     * No relation to withdrawalAmount is enforced, so an actual amount larger than the requested
     * one is stored as given.
     */
    public void setWithdrawalActualAmount(BigDecimal withdrawalActualAmount) {
        this.withdrawalActualAmount = withdrawalActualAmount;
    }

    public long getWithdrawalDate() {
        return withdrawalDate;
    }

    public void setWithdrawalDate(long withdrawalDate) {
        this.withdrawalDate = withdrawalDate;
    }

    public BigDecimal getUserAmountBefore() {
        return userAmountBefore;
    }

    /**
     * This is a stored snapshot of the balance; later balance changes elsewhere are not reflected
     * here.
     */
    public void setUserAmountBefore(BigDecimal userAmountBefore) {
        this.userAmountBefore = userAmountBefore;
    }

    public String getPayeeBranchBankName() {
        return payeeBranchBankName;
    }

    public void setPayeeBranchBankName(String payeeBranchBankName) {
        this.payeeBranchBankName = payeeBranchBankName;
    }

    public BigDecimal getWithdrawalAmountForCurrency() {
        return withdrawalAmountForCurrency;
    }

    /**
     * The ForCurrency amount is set independently of withdrawalAmount and exchangeRate, so keeping
     * them consistent is the caller's job.
     */
    public void setWithdrawalAmountForCurrency(BigDecimal withdrawalAmountForCurrency) {
        this.withdrawalAmountForCurrency = withdrawalAmountForCurrency;
    }

    public BigDecimal getWithdrawalFeeForCurrency() {
        return withdrawalFeeForCurrency;
    }

    /**
     * The fee and its currency reference amount are separate values; setting one leaves the other
     * as it was.
     */
    public void setWithdrawalFeeForCurrency(BigDecimal withdrawalFeeForCurrency) {
        this.withdrawalFeeForCurrency = withdrawalFeeForCurrency;
    }

    public BigDecimal getWithdrawalActualAmountForCurrency() {
        return withdrawalActualAmountForCurrency;
    }

    /**
     * Same as the other ForCurrency setters: the value is stored as passed, with no conversion
     * from withdrawalActualAmount.
     */
    public void setWithdrawalActualAmountForCurrency(BigDecimal withdrawalActualAmountForCurrency) {
        this.withdrawalActualAmountForCurrency = withdrawalActualAmountForCurrency;
    }

}
