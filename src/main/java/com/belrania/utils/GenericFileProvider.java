/*
 * An empty FileProvider subclass: a separate provider class that can be declared on its own.
 */
package com.belrania.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
