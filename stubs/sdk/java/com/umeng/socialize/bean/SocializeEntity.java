// Stand-in for the Umeng social SDK: the entity passed to callbacks; holds nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
