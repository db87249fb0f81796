package com.dratezo.dvir.modals;

/**
 * Holds the data of one PDF report, one template per section. The templates are created with
 * the handler and never replaced, so the getters never return null and callers fill them in
 * place.
 */
public class PDFHandler {

    private final TemplateTruckNo templateTruckNo = new TemplateTruckNo();
    private final TemplateTrailerNo templateTrailerNo = new TemplateTrailerNo();
    private final TemplateTruckAppearance templateTruckAppearance = new TemplateTruckAppearance();
    private final TemplatePropaneEquipment templatePropaneEquipment = new TemplatePropaneEquipment();
    private final TemplateFluidLevels templateFluidLevels = new TemplateFluidLevels();
    private final TemplateUserDefined templateUserDefined = new TemplateUserDefined();
    private final TemplateEndDetail templateEndDetail = new TemplateEndDetail();

    public TemplateTruckNo getTemplateTruckNo() {
        return templateTruckNo;
    }

    public TemplateTrailerNo getTemplateTrailerNo() {
        return templateTrailerNo;
    }

    public TemplateTruckAppearance getTemplateTruckAppearance() {
        return templateTruckAppearance;
    }

    public TemplatePropaneEquipment getTemplatePropaneEquipment() {
        return templatePropaneEquipment;
    }

    public TemplateFluidLevels getTemplateFluidLevels() {
        return templateFluidLevels;
    }

    /**
     * Keys accumulate across reports made with the same handler: putValue never removes a key.
     */
    public TemplateUserDefined getTemplateUserDefined() {
        return templateUserDefined;
    }

    public TemplateEndDetail getTemplateEndDetail() {
        return templateEndDetail;
    }
}
