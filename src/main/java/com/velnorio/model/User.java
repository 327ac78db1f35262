/*
 * Holds a user's profile: id, name, contact details, local and server portrait names with their
 * MD5 values, country, province and city, and the gateways linked to the user. Gateways can be
 * fetched by list position or by device id. getLocation joins the three place names in an order
 * that depends on language.
 */
package com.velnorio.model;

import java.util.ArrayList;
import java.util.List;

public class User {
	private String id;
	private String username;
	private String email;
	private String phone;
	private String localPortraitMD5;
	private String serverPortraitMD5;
	private String localPortraitName;
	private String serverPortraitName;
	private String country;
	private String province;
	private String city;	
	private List<Gateway> gateways = new ArrayList<Gateway>();

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Delegates to List.get, so an index outside 0 to size - 1 throws IndexOutOfBoundsException.
	 */
	public Gateway getGateway(int index) {		
		return gateways.get(index);
	}

	/**
	 * Scans the list in order and returns the first gateway whose device id equals id, or null if
	 * none matches. A gateway with a null device id throws NullPointerException here.
	 */
	public Gateway getGateway(String id){
		for(int i=0;i<gateways.size();i++){
			if(gateways.get(i).getDeviceId().equals(id))
				return gateways.get(i);
		}
		return null;
	}

	public List<Gateway> getGateways() {
		return gateways;
	}

	public String getId() {
		return id;
	}

	public String getLocalPortraitMD5() {
		return localPortraitMD5;
	}

	public String getLocalPortraitName() {
		return localPortraitName;
	}

	/**
	 * Returns "" when any of country, province or city is the literal text "null". A real null in
	 * any of them, or in language, throws NullPointerException. For "zh" the parts are joined
	 * country first with no spaces. Otherwise they are joined city first with single spaces, for
	 * example "Lyon Rhône France".
	 */
	public String getLocation(String language) {

		String location="";

		if(!country.equals("null") && !province.equals("null") && !city.equals("null")) {
			if (language.equals("zh")){
				location = country + province + city;
			}
			else
				location = city + " " + province + " " + country;

		}
		return location;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getServerPortraitMD5() {
		return serverPortraitMD5;
	}

	public String getServerPortraitName() {
		return serverPortraitName;
	}

	public String getUsername() {
		return username;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Replaces the list reference itself. Passing null makes both getGateway methods throw
	 * NullPointerException.
	 */
	public void setGateways(List<Gateway> gateways) {
		this.gateways = gateways;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocalPortraitMD5(String localPortraitMD5) {
		this.localPortraitMD5 = localPortraitMD5;
	}

	public void setLocalPortraitName(String localPortraitName) {
		this.localPortraitName = localPortraitName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setServerPortraitMD5(String serverPortraitMD5) {
		this.serverPortraitMD5 = serverPortraitMD5;
	}

	public void setServerPortraitName(String serverPortraitName) {
		this.serverPortraitName = serverPortraitName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
