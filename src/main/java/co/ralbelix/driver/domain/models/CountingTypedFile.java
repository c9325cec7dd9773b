/*
 * Passes a MIME type and a file straight to Retrofit's TypedFile and adds no behavior of its own.
 */
package co.ralbelix.driver.domain.models;

import java.io.File;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {

    public CountingTypedFile(String mimeType, File file) {
        super(mimeType, file);
    }
}
