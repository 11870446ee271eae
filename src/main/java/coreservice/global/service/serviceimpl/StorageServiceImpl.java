/*
 * Saves uploaded files in one directory, taken from the storage.location property, and reads them
 * back as Spring resources. store writes an upload under the given name and reports the result as
 * an int status of 0, -11 or -15. These codes match entries in OperationStatus's table.
 * loadAsResource resolves a name against the same directory and returns null when the file is
 * absent, unreadable or gives a malformed URL.
 */
package coreservice.global.service.serviceimpl;

import coreservice.global.service.StorageService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class StorageServiceImpl implements StorageService {
    private static final Logger log = LoggerFactory.getLogger(StorageServiceImpl.class);

    private final Path rootLocation;

    public StorageServiceImpl(@Value("${storage.location}") String location) {
        // The path is made absolute and normalized once, so a relative location is fixed against
        // the working directory at startup and every later resolve shares that base.
        this.rootLocation = Paths.get(location).toAbsolutePath().normalize();
    }

    @Override
    public int store(MultipartFile file, String fileName) {
        // -11 covers both a missing part and a zero-byte upload; nothing is written in either
        // case.
        if (file == null || file.isEmpty()) {
            return -11;
        }
        try (InputStream inputStream = file.getInputStream()) {
            // Creates the directory and any missing parents on each call, so it need not exist
            // beforehand; an existing directory is left as is.
            Files.createDirectories(rootLocation);
            // REPLACE_EXISTING makes a second upload with the same fileName overwrite the first
            // without error.
            Files.copy(inputStream, rootLocation.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            log.error("[EXCEPTION] store: {},{}", e, e.getMessage());
            return -15;
        }
    }

    @Override
    public Resource loadAsResource(String filename) {
        try {
            Resource resource = new UrlResource(rootLocation.resolve(filename).toUri());
            // Callers get null, not an exception, for a missing or unreadable file and have to
            // check for it.
            if (resource.exists() && resource.isReadable()) {
                return resource;
            }
            return null;
        } catch (MalformedURLException e) {
            log.error("[EXCEPTION] loadAsResource: {},{}", e, e.getMessage());
            return null;
        }
    }
}
