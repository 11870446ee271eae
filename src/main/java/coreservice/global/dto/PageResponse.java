/*
 * Pairs a total count with one page of untyped result items.
 */
package coreservice.global.dto;

import java.util.List;

public record PageResponse(Integer total, List data){
}
