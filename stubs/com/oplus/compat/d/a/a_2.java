// Stand-in for the vendor compat library's checked exception (outside code that can't be had).
package com.oplus.compat.d.a;

public class a_2 extends Exception {
}
