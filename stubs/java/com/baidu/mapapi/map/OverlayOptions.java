// Stand-in for Baidu map: something to lay over the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
