/*
 * Supplies lazily built Java package fragments, one per requested package name. All of them share
 * one resolver context created here with the SECONDARY empty type parameter resolver and a fresh
 * TypeResolutionState. Fragments are obtained through a package cache keyed by name. Both fragment
 * collection and sub-package queries go through getPackageFragment.
 */
package app.resolve

import base.TypeResolutionState
import descriptors.JavaPackageFragmentProvider
import javastructure.PackageRequest
import names.FqName
import names.Name
import packagefragments.LazyJavaPackageFragment
import resolvecontext.ResolverContext
import storage.KeyedComputation
import storage.PackageCache
import storage.PackageCacheKey
import java.util.concurrent.ConcurrentHashMap

class LazyJavaPackageFragmentProvider(
    components: JavaResolverComponents
) : JavaPackageFragmentProvider {
    private val context: ResolverContext = ResolverContext(
        components = components,
        typeParameterResolver = EmptyTypeParameterResolver.SECONDARY,
        delegateForDefaultTypeQualifiers = TypeResolutionState()
    )

    /**
     * Backed by a ConcurrentHashMap with initial capacity 3, load factor 1.0 and concurrency level
     * 2.
     */
    private val packageFragmentCache: PackageCache =
        PackageCache(components.storageManager, ConcurrentHashMap(3, 1.0f, 2), KeyedComputation(), 0)

    /**
     * Returns false for every name, without consulting the cache.
     */
    override fun doesPackageExist(fqName: FqName): Boolean = false

    /**
     * Appends exactly one fragment per call, whatever the name.
     */
    override fun collectPackageFragments(fqName: FqName, packageFragments: ArrayList<LazyJavaPackageFragment>) {
        packageFragments += getPackageFragment(fqName)
    }

    /**
     * The cache is called with a key holding the name and a factory that creates a fragment over
     * the shared context; the result is cast, so anything other than a LazyJavaPackageFragment
     * throws ClassCastException.
     */
    fun getPackageFragment(fqName: FqName): LazyJavaPackageFragment {
        val javaPackage = PackageRequest(fqName)
        return packageFragmentCache(PackageCacheKey(fqName) { LazyJavaPackageFragment(context, javaPackage) }) as LazyJavaPackageFragment
    }

    /**
     * A null result from the fragment's sub-package provider becomes an empty collection.
     */
    override fun getSubPackages(fqName: FqName, nameFilter: (Name) -> Boolean): Collection<FqName> =
        getPackageFragment(fqName).subPackagesProvider().orEmpty()


    override fun toString(): String = "LazyJavaPackageFragmentProvider of module ${context.components.module}"
}
