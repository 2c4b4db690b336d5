/*
 * Declares operations on package records: inserting, listing all or not-installed rows, finding
 * one by package name or unsent state, setting installed, sent, removed and remove-sent states by
 * id, deleting by id or duplicates, and cleanups keyed by a version code.
 */
package com.dallero.sdk.Store.Package;

import android.content.Context;

import java.util.Vector;

public interface IPackageDao {
    boolean addNewPackage(PackageTableItem insert);

    Vector<PackageTableItem> getAllPackages();

    void deleteDuplicatedPackages();

    Vector<PackageTableItem> getAllNotInstalledPackages();

    PackageTableItem getAllPackageInstalledSpecifiedByPackageName(String packageName);

    PackageTableItem getAllPackagesSpecifiedByUnsent();

    void updateAppInstalled(int id);

    void updateAppSent(int packageId);

    void updateAppRemoveSent(int id);

    void updateAppRemoved(int id);

    void deletePackageName(int packageId);

    void updatePackageData(PackageTableItem updateItem, PackageTableItem whereItem);

    void databaseCleanUps(int applicationFrameWorkVersionCode);

    void databaseCleanUps2(Context context, int applicationFrameWorkVersionCode);

    PackageTableItem getAllPackageInstalledSpecifiedByPackageName2(String packageName);
}
