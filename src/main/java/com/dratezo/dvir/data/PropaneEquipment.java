package com.dratezo.dvir.data;

/**
 * Element type of AppSingleton's static propane equipment checklist list. Nothing creates or reads these
 * entries yet, so the class has no members.
 */
public class PropaneEquipment {
}
