package co.ralbelix.driver.data.entities.responses;

import java.io.File;

import retrofit.mime.TypedFile;

/**
 * TypedFile subclass for uploads; adds no counting of its own beyond its parent.
 */
public class CountingTypedFile extends TypedFile {

  /**
   * @param mimeType mime type of the file.
   * @param file     the file.
   */
  public CountingTypedFile(String mimeType, File file) {
    super(mimeType, file);
  }

}
