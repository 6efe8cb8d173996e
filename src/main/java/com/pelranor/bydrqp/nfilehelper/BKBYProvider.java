/*
 * Subclasses FileProvider without changes, so it serves content URIs exactly like FileProvider.
 */
package com.pelranor.bydrqp.nfilehelper;

import androidx.core.content.FileProvider;

public class BKBYProvider extends FileProvider {

}
