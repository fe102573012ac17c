/*
 * Common Serializable base for the response models, also used as the bound DatasetResponse puts on
 * its element type.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
