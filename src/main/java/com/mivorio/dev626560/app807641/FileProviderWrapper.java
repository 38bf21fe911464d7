/*
 * Extends the support library FileProvider without changing any behaviour, giving it a class of
 * its own.
 */
package com.mivorio.dev626560.app807641;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
