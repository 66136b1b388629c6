/*
 * Detects the host operating system once, lazily, by matching prefixes of the lower-cased os.name
 * property. A missing property becomes an empty string and so maps to Other.
 */
package dev.obriria.core.runtime

/**
 * The operating system this program runs on, read from the `os.name` system property.
 */
enum class Platform {
    Windows,
    Linux,
    MacOS,
    Other;

    companion object {
        val current: Platform by lazy {
            val name = System.getProperty("os.name").orEmpty().lowercase()
            when {
                name.startsWith("windows") -> Windows
                name.startsWith("linux") -> Linux
                name.startsWith("mac") || name.startsWith("darwin") -> MacOS
                else -> Other
            }
        }
    }
}
