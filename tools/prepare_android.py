#!/usr/bin/env python3
"""Does what the Android Gradle plugin would do before compiling, for the Maven build.

Unpacks every AAR that Maven copied to target/aars: its classes (classes.jar and libs/*.jar) go to
target/android-classes. aapt links the app's resources with those of the AARs into
target/app.ap_ and writes the app's R; each library package gets an R whose nested classes extend
the app's, and javac compiles them into target/android-classes. Robolectric's
test_config.properties goes there too.
"""
import glob, os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
PKG = 'com.zenvalor.vibrator'
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
CLASSES, RES, GEN = (os.path.join(T, d) for d in ('android-classes', 'aar-res', 'generated-r'))


def fix_values(text):
    """Rewrites what aapt v1 rejects in a library's values."""
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            name = re.search(r'<attr[^>]*name="([^"]*)"', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)


def unpack(aar, packages, res_dirs):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', entry):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    jar.extractall(CLASSES, [e for e in jar.namelist() if not e.startswith('META-INF/MANIFEST')])
            elif entry.startswith('res/') and not entry.endswith('/'):
                target = os.path.join(RES, name, entry)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                data = z.read(entry)
                if entry.endswith('.xml'):
                    text = data.decode('utf-8')
                    text = fix_values(text) if entry.startswith('res/values') else text.replace('"@id/', '"@+id/')
                    data = text.encode('utf-8')
                with open(target, 'wb') as f:
                    f.write(data)
        if 'AndroidManifest.xml' in z.namelist():
            packages.add(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1))
    if os.path.isdir(os.path.join(RES, name, 'res')):
        res_dirs.append(os.path.join(RES, name, 'res'))


def up_to_date():
    """True when target/app.ap_ is newer than the manifest, every resource and every AAR."""
    stamp = os.path.join(T, 'app.ap_')
    inputs = [MANIFEST, __file__] + glob.glob(os.path.join(T, 'aars', '*.aar'))
    inputs += glob.glob(os.path.join(BASE, 'src/main/res/**'), recursive=True)
    return os.path.exists(stamp) and all(os.path.getmtime(f) < os.path.getmtime(stamp) for f in inputs)


def main():
    if up_to_date():
        return
    for d in (CLASSES, RES, GEN):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    packages, res_dirs = set(), []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        unpack(aar, packages, res_dirs)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-J', GEN, '-F', os.path.join(T, 'app.ap_'), '-S', os.path.join(BASE, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)
    r_path = os.path.join(GEN, *PKG.split('.'), 'R.java')
    with open(r_path) as f:
        r_text = f.read().replace('public static final class', 'public static class')
    with open(r_path, 'w') as f:
        f.write(r_text)
    nested = re.findall(r'public static class (\w+)', r_text)
    sources = [r_path]
    for package in sorted(packages - {PKG}):
        path = os.path.join(GEN, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = ''.join(f'  public static class {n} extends {PKG}.R.{n} {{}}\n' for n in nested)
        with open(path, 'w') as f:
            f.write(f'package {package};\n\npublic final class R {{\n{body}}}\n')
        sources.append(path)
    subprocess.run(['javac', '-nowarn', '-d', CLASSES] + sources, check=True)
    config = os.path.join(CLASSES, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={os.path.join(T, "app.ap_")}\n'
                f'android_custom_package={PKG}\n')
    os.utime(os.path.join(T, 'app.ap_'))


if __name__ == '__main__':
    main()
