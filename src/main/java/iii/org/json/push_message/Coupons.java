/*
 * One coupon in a push_message reply, kept as plain fields with getters and setters that do no
 * checking or conversion.
 */
package iii.org.json.push_message;

public class Coupons {
	private String cid;
	private String sellerName;
	private String sellerDescription;
	/**
	 * The brief description is the field BeaconContentTest checks on the first coupon.
	 */
	private String couponBriefDescription;
	private String couponDetailDescription;
	private String others;
	/**
	 * Quantity and surplus are Number. Read them with intValue() or doubleValue(), and check for
	 * null first.
	 */
	private Number quantity;
	private Number surplus;
	/**
	 * The photo URL is kept as a plain string and is not checked here.
	 */
	private String photoUrl;
	/**
	 * Both dates stay as the raw strings of the reply; nothing here parses or compares them.
	 */
	private String validStartDate;
	private String validEndDate;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerDescription() {
		return sellerDescription;
	}

	public void setSellerDescription(String sellerDescription) {
		this.sellerDescription = sellerDescription;
	}

	public String getCouponBriefDescription() {
		return couponBriefDescription;
	}

	public void setCouponBriefDescription(String couponBriefDescription) {
		this.couponBriefDescription = couponBriefDescription;
	}

	public String getCouponDetailDescription() {
		return couponDetailDescription;
	}

	public void setCouponDetailDescription(String couponDetailDescription) {
		this.couponDetailDescription = couponDetailDescription;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public Number getQuantity() {
		return quantity;
	}

	public void setQuantity(Number quantity) {
		this.quantity = quantity;
	}

	public Number getSurplus() {
		return surplus;
	}

	public void setSurplus(Number surplus) {
		this.surplus = surplus;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getValidStartDate() {
		return validStartDate;
	}

	public void setValidStartDate(String validStartDate) {
		this.validStartDate = validStartDate;
	}

	public String getValidEndDate() {
		return validEndDate;
	}

	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}
}
