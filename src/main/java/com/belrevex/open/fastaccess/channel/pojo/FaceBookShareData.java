/*
 * Empty data holder for Facebook shares, with no fields or methods.
 */
package com.belrevex.open.fastaccess.channel.pojo;

public class FaceBookShareData {
}
