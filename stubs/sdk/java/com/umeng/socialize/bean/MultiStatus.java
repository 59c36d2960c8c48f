// Stand-in for the Umeng social SDK: callback parameter type; holds nothing.
package com.umeng.socialize.bean;

public class MultiStatus {
}
