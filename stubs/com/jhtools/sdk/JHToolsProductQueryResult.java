/* Stand-in for the channel SDK's product query result; this channel queries no products. */
package com.jhtools.sdk;

public class JHToolsProductQueryResult {
}
