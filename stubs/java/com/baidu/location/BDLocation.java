// Stand-in for Baidu location: one position fix (the stand-in device never has one).
package com.baidu.location;

public class BDLocation {
}
