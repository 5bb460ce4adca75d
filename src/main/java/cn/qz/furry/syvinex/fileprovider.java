/*
 * Subclasses FileProvider with no changes, inheriting all its behaviour.
 */
package cn.qz.furry.syvinex;

import androidx.core.content.FileProvider;

public class fileprovider extends FileProvider {
}
