/*
 * Plain holder for one shop item, filled through setters; ItemBaseAdapter reads its name, pic,
 * price and reservePrice. Fields stay null or zero until set, and wapPrice has a setter but no
 * getter.
 */
package net.Renreren.BuyShop;

/**
 * 商品详情：ID，名称，图片，类型，价格。
 */
public class ItemInfo {

	private String id;
	private String openIId;
	private double price;
	private double wapPrice;
	private double reservePrice;
	private String name;
	private String pic;
	private int type;// 商品类型，如TB,天猫

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpenIId() {
		return openIId;
	}

	public void setOpenIId(String openIId) {
		this.openIId = openIId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setWapPrice(double wapPrice) {
		this.wapPrice = wapPrice;
	}

	public double getReservePrice() {
		return reservePrice;
	}

	public void setReservePrice(double reservePrice) {
		this.reservePrice = reservePrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
