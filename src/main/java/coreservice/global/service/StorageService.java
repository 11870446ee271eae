package coreservice.global.service;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

/**
 * Callers copy any nonzero result of store into their own status, so 0 must be returned only on
 * success.
 */
public interface StorageService {
    /**
     * <h1>STORE THE FILE WITH THE PROVIDED NAME</h1>
     * @param file - file to be stored
     * @param fileName - name the file should be saved with
     * @return 0 in case of successful upload or appropriate error code depending on the issue
     */
    int store(MultipartFile file, String fileName);

    /**
     * <h1>LOAD THE FILE</h1>
     * @param filename - name of the file to load
     * @return a resource representing the content referred by the fileName
     */
    Resource loadAsResource(String filename);
}
