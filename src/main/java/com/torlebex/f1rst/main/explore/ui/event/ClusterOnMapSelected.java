/*
 * Immutable Lombok value type carrying one list of NewSearchPlace entries, read through
 * getCluster().
 */
package com.torlebex.f1rst.main.explore.ui.event;

import com.torlebex.f1rst.dto.NewSearchPlace;

import java.util.List;

import lombok.Value;

@Value
public class ClusterOnMapSelected {
    List<NewSearchPlace> cluster;
}
