/*
 * Boots the Spring Boot service with Feign client scanning, scheduled tasks and annotation-driven
 * transactions turned on, and publishes OpenAPI metadata for the mobile app's API docs.
 */
package coreservice;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.info.Info;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableFeignClients
@EnableScheduling
@EnableTransactionManagement(order = 1)
@OpenAPIDefinition(info = @Info(title = "LETSGO core-service API Docs", version = "1.0", description = "LETSGO core-service API Docs for Mobile App "))
public class CoreServiceApplication {

    public static void main(String[] args) {
        SpringApplication.run(CoreServiceApplication.class, args);
    }

}
