/*
 * Shows the wallet summary and the bound bank card, and is the hub for binding, unbinding and
 * withdrawing. doAction loads the wallet, and updateUi fills in the amounts and the card tail and
 * sets isBind. isBind decides whether the card row can be swiped to unbind or tapped to open
 * BindCardAc. Withdrawals go to WithdrawCashActivity, and onActivityResult reloads the wallet
 * after a successful bind or withdrawal.
 */
package com.raltavan.raltavan.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.WalletDetail;
import com.raltavan.raltavan.service.WalletDetailService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 返利信息
 *
 */
public class CommissionMessageAc extends BaseAc implements View.OnClickListener {

    /**
     * True when the loaded wallet has a card number. It starts false, so before the first load the
     * bind prompt is shown and swiping is off.
     */
    private boolean isBind = false;

    /**
     * Request codes for the two child screens; onActivityResult reloads only on each screen's own
     * success code.
     */
    private static final int REQUEST_BIND_CARD = 1001;
    private static final int REQUEST_WITHDRAW_CASH = 1002;

    private TextView bankName;
    private TextView bankNumber;
    private TextView bindCard;
    private TextView walletMoney;
    private TextView total;
    private TextView withDrawing;
    private SwipeItemLayout swipeItemLayout;
    private WalletDetail walletDetail;

    @Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commission_message);
        swipeItemLayout = (SwipeItemLayout) findViewById(R.id.swipe_layout);
        bindCard = (TextView) findViewById(R.id.bind_card_tv);
        walletMoney = (TextView) findViewById(R.id.all_money_tv);
        bankName = (TextView) findViewById(R.id.bank_name);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        total = (TextView) findViewById(R.id.total_money);
        withDrawing = (TextView) findViewById(R.id.withdrawing_money);
        if(isBind){
            swipeItemLayout.setSwipeAble(true);
            bindCard.setVisibility(View.GONE);
        } else {
            bindCard.setVisibility(View.VISIBLE);
            swipeItemLayout.setSwipeAble(false);
        }
        findViewById(R.id.release).setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        findViewById(R.id.bank_info_container).setOnClickListener(this);
        doAction();
	}

    private void doAction(){
        aq.action(new Action<WalletDetail>(){

            @Override
            public WalletDetail action(){
                return WalletDetailService.getInstance().getWalletDetail();
            }

            @Override
            public void callback(int code,String url,WalletDetail object,AjaxStatus status){
                // Code 0 with a null wallet leaves the screen unchanged; any other code shows a
                // toast and keeps the previous walletDetail.
                if(code == 0){
                    walletDetail = object;
                    if(walletDetail!=null){
                        updateUi(walletDetail);
                    }
                }else{
                    UIUtils.showToast(CommissionMessageAc.this,"获取钱包信息失败");
                }
            }

        });
    }

    public void updateUi(WalletDetail walletDetail){
        // Total is available balance plus frozen money, so a balance of 12.5 and frozen 3 give
        // 15.5. The large figure shows the balance alone, and the withdrawing figure comes from
        // getWithdrawIn.
        BigDecimal keyongjin = new BigDecimal(walletDetail.getBalance());
        BigDecimal freezeMoney = new BigDecimal(walletDetail.getFreezeMoney());
        BigDecimal add = keyongjin.add(freezeMoney);
        walletMoney.setText(Strings.textMoneyByYuan(new BigDecimal(walletDetail.getBalance())));
        bankName.setText(Strings.text(walletDetail.getBankName()));
        bankName.setVisibility(View.VISIBLE);
        bankNumber.setVisibility(View.VISIBLE);
        withDrawing.setText(Strings.textMoneyByYuan(new BigDecimal(walletDetail.getWithdrawIn())));
        total.setText(Strings.textMoneyByYuan(add));
        // Only the last four characters of the card number are shown after 尾号, so "12345678" shows
        // as 尾号5678; a null or empty number marks the wallet as unbound.
        if(!Strings.isNull(walletDetail.getAcId())){
            bankNumber.setText(Strings.text("尾号" + walletDetail.getAcId().substring(walletDetail.getAcId().length()-4,walletDetail.getAcId().length())));
            isBind = true;
        } else {
            isBind = false;
        }
        if(isBind){
            swipeItemLayout.setSwipeAble(true);
            bindCard.setVisibility(View.GONE);
        } else {
            bindCard.setVisibility(View.VISIBLE);
            swipeItemLayout.setSwipeAble(false);
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.submit_tv:
                // A withdrawal needs a loaded wallet with a card number; an unbind clears acId
                // locally, so this check refuses withdrawals until a new card is bound.
                if(walletDetail==null || Strings.isNull(walletDetail.getAcId())){
                    UIUtils.showToast(this,"请先绑定银行卡");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("WALLET",walletDetail);
                    GoPageUtil.goPage(this,WithdrawCashActivity.class,bundle,REQUEST_WITHDRAW_CASH);
                }
                break;
			case R.id.release:
                // The unbind request runs only after the user confirms in the PWPrompt, and it
                // sends the wallet code and the card number.
                final PWPrompt confirm = new PWPrompt(this,"确认解绑吗？",
                        "确定解绑");
                confirm.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v){
                        aq.action(new Action<BaseModel>(){

                            @Override
                            public BaseModel action(){
                                return WalletDetailService.getInstance().releaseBankCard(walletDetail.getCode(),walletDetail.getAcId());
                            }

                            @Override
                            public void callback(int code,String url,BaseModel object,AjaxStatus status){
                                if(code == 0){
                                    UIUtils.showToast(CommissionMessageAc.this,"解绑成功");
                                    // On success the local state is updated in place rather than
                                    // reloaded: acId is cleared so later withdraw taps are
                                    // refused, and the card row is closed, hidden and locked
                                    // against swiping.
                                    isBind = false;
                                    swipeItemLayout.closeWithAnim();
                                    walletDetail.setAcId(null);
                                    bindCard.setVisibility(View.VISIBLE);
                                    bankNumber.setVisibility(View.GONE);
                                    bankName.setVisibility(View.GONE);
                                    swipeItemLayout.setSwipeAble(false);
                                }else{
                                    UIUtils.showToast(CommissionMessageAc.this,"解绑失败");
                                }
                            }

                        });
                    }
                }).show();
				break;
            case R.id.bank_info_container:
                // A bound card is unbound by swiping, so a tap only shows a hint; when no card is
                // bound, the tap opens BindCardAc with the wallet.
                if(isBind){
                    UIUtils.showToast(this,"侧滑解绑银行卡");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("WALLET",walletDetail);
                GoPageUtil.goPage(CommissionMessageAc.this,BindCardAc.class,bundle,REQUEST_BIND_CARD);
				break;
		}
	}

    @Override
    public void onRightClick(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("WALLET",walletDetail);
        GoPageUtil.goPage(this,CommissionDetailListActivity.class,bundle);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // BindCardAc finishes with 10 on success and the withdraw screen with RESULT_OK; either
        // one reloads the wallet so the balances and the card state are current.
        if(requestCode==REQUEST_BIND_CARD&&resultCode==10)
        {
            doAction();
        }
        if(requestCode==REQUEST_WITHDRAW_CASH&&resultCode==RESULT_OK)
        {
            doAction();
        }
    }

}
