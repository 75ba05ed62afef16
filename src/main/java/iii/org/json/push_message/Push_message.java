/*
 * Whole push_message reply, carrying the products and coupons for one beacon.
 */
package iii.org.json.push_message;

public class Push_message {
	public String error_msg;
	public String method;
	public String resource;
	public String result;
	public Result_content result_content;
}
