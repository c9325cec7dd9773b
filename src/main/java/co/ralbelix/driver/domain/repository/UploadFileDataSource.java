/*
 * Uploads and updates documents and avatars as Files, and the document calls also take a type and
 * an id.
 */
package co.ralbelix.driver.domain.repository;

import java.io.File;

public interface UploadFileDataSource {

    void uploadDoc(String type, File file, int profileId);

    void updateDoc(File file, String doc, int docId);

    void uploadAvatar(File file);

    void updateAvatar(File file);

    void uploadDocument(String type, String idCar, File file);

}
