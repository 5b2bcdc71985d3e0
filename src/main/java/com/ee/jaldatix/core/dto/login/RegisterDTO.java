/*
 * Holds the fields of a registration request, all kept as strings, including birthdate and
 * storeKey.
 */
package com.ee.jaldatix.core.dto.login;

public class RegisterDTO {
  public String salutation;
  public String firstname;
  public String lastname;
  public String birthdate;
  public String postcode;
  public String housenumber;
  public String email;
  public String telephone;
  public String password;
  public String extra;
  public String storeKey;
}
