/*
 * contentType joins the names of the non-empty lists, as products,coupons, or reads none.
 */
package iii.org.json.push_message;

import java.util.List;

public class Result_content {
	public String contentType;
	public List<Products> products;
	public List<Coupons> coupons;
}
