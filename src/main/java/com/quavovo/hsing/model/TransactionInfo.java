/*
 * Holds one payment transaction record with private fields behind getters and setters, and carries
 * it between Android components as a Parcel. writeToParcel writes orderId, productId,
 * singnatureData, signature, completeStatus, tradeId and purchaseTime in that order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionInfo  implements Parcelable
{
    private String orderId;//订单号
	private String productId;//产品id
	private int completeStatus;//支付状态  1 为支付处理中，2 为支付失败，3 为支付成功
	private String purchaseTime;//支付时间
	
	private String account;//用户帐号
    private int tradeId;//交易id
    private String singnatureData;//签名
	private String signature;//签名


    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccount() {
		return account;
	}
	public int getCompleteStatus() {
		return completeStatus;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getProductId() {
		return productId;
	}
	public String getPurchaseTime() {
		return purchaseTime;
	}
	public String getSignature() {
		return signature;
	}
	public String getSingnatureData() {
		return singnatureData;
	}
	public int getTradeId() {
		return tradeId;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setCompleteStatus(int completeStatus) {
		this.completeStatus = completeStatus;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setSingnatureData(String singnatureData) {
		this.singnatureData = singnatureData;
	}
	public void setTradeId(int tradeId) {
		this.tradeId = tradeId;
	}
	
	/**
	 * Prints only orderId, productId, completeStatus and purchaseTime, joined by '+' and ended by
	 * a newline; orderId A, productId P, status 3 and time T give
	 * orderId:A+productId:P+completeStatus:3+purchaseTime:T. Null strings print as null.
	 */
	@Override
	public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("orderId:").append(this.orderId);
        strBuilder.append("+productId:").append(this.productId);
        strBuilder.append("+completeStatus:").append(String.valueOf(this.completeStatus));
        strBuilder.append("+purchaseTime:").append(this.purchaseTime);
        strBuilder.append("\n");
        return strBuilder.toString();
    }

    /**
     * Leaves the strings null and both ints 0 until the setters run.
     */
    public TransactionInfo(){

    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(singnatureData);
        dest.writeString(signature);
        dest.writeInt(completeStatus);
        dest.writeInt(tradeId);
        dest.writeString(purchaseTime);
    }
    public TransactionInfo(Parcel in) {
        orderId = in.readString();
        productId = in.readString();
        singnatureData = in.readString();
        signature = in.readString();
        completeStatus = in.readInt();
        tradeId = in.readInt();
        purchaseTime = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances through the Parcel constructor;
     * newArray returns an array of nulls.
     */
    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
