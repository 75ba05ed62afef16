/*
 * One product in a push_message reply, kept as plain fields with getters and setters that do no
 * checking or conversion.
 */
package iii.org.json.push_message;

public class Products {
	/**
	 * pid is the value BeaconContentTest checks: p-001 normally, and the error default text when
	 * the server cannot be reached.
	 */
	private String pid;
	private String sellerName;
	private String sellerDescription;
	private String productBriefDescription;
	private String productDetailDescription;
	private String others;
	/**
	 * Prices are Number. BeaconContentTest reads sellPrice with intValue(), which gives 90 for
	 * p-001, so a null price would throw there.
	 */
	private Number originPrice;
	private Number sellPrice;
	/**
	 * discount is a String, unlike the prices, and nothing here computes it from originPrice and
	 * sellPrice.
	 */
	private String discount;
	/**
	 * Quantity and surplus are Number and are read by the caller with intValue() or similar.
	 */
	private Number quantity;
	private Number surplus;
	private String photoUrl;
	/**
	 * The validity dates stay as the reply's raw strings; nothing here parses or compares them.
	 */
	private String validStartDate;
	private String validEndDate;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getProductBriefDescription() {
		return productBriefDescription;
	}

	public void setProductBriefDescription(String productBriefDescription) {
		this.productBriefDescription = productBriefDescription;
	}

	public String getProductDetailDescription() {
		return productDetailDescription;
	}

	public void setProductDetailDescription(String productDetailDescription) {
		this.productDetailDescription = productDetailDescription;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public Number getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(Number originPrice) {
		this.originPrice = originPrice;
	}

	public Number getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(Number sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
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
