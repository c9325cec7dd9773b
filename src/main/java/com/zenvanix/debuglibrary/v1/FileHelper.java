/*
 * Has a single abstract method, so a task can be passed as a lambda taking the File.
 */
package com.zenvanix.debuglibrary.v1;

import java.io.File;

/**
 * A task done on a file of the debug library; true when it succeeded.
 */
public interface FileHelper {
    boolean doTask(File file);
}
