package com.dratezo.dvir.modals;

import lombok.Data;

/**
 * A checklist item as shown on the preview screen; never sent to the server.
 */
@Data
public class VehicleCharacteristicPreview {

    private String id;

    private String name;

    /**
     * The category heading the item is grouped under.
     */
    private String type;

    private Boolean value;
}
