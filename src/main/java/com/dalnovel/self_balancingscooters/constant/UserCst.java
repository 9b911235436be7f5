/*
 * Profile-field codes 0 to 3 and sex values; the sex values are the strings "0" and "1", not ints.
 */
package com.dalnovel.self_balancingscooters.constant;

public class UserCst {
    public final static int FILL_USER_SEX=0;
    public final static int FILL_USER_AGE=1;
    public final static int FILL_USER_STORE=2;
    public final static String SEX_MALE="0";
    public final static String SEX_FEMALE="1";
    public final static int FILL_USER_LOGO=3;

}
