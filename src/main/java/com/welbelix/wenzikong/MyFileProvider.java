/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.welbelix.wenzikong;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
