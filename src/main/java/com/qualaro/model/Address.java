/*
 * A plain holder of eight address strings, each with a getter and a setter. Nothing is validated,
 * trimmed or defaulted, so any field never set reads as null, and callers that show or send an
 * address must handle that for every field, including phone and company.
 */
package com.qualaro.model;

/**
 * A postal address: the customer's default address, or the pickup store's as built by
 * DeliveryOptionsManager.buildCustomerAddress.
 */
public class Address {
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zipcode;
    private String company;
    private String phone;

    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getZipcode() { return zipcode; }
    public void setZipcode(String zipcode) { this.zipcode = zipcode; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
