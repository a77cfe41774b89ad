package com.quadeno.passsdk_unity_wrapper;

public final class R {
  private R() {}
}
