package com.solretix.android.offers;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

class Md5Util {
  protected static String md5(String message) {
    String hash = null;
    try {
      if (message != null && message.length() > 0) {
        // MessageDigest is in java.security package
        MessageDigest md = MessageDigest.getInstance("MD5");
        // we input the data required for md5 hashing
        md.update(message.getBytes());
        // we calc the md5 and get it as a BigInteger
        BigInteger bi = new BigInteger(1, md.digest());
        // this is the string variable that stores the
        // 32 digit hex value of the md5 result
        // we convert the BigInteger to a String
        String digest = String.format("%032X", bi);
        return digest;
      }
    } catch (Exception e) {
      Log.d("lxs", "Could not generate hash of " + message, e);
      hash = hash.substring(0, 32);
    }
    return hash;
  }
}
