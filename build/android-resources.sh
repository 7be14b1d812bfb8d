#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# each AAR (copied by Maven) unpacked, its classes.jar into the classes, R.java and the resource apk by Debian's aapt,
# the assets with the SQLite database built from its SQL script, and the test_config.properties
# that points Robolectric's binary resources at them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets/databases"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$assets/"
if [ -f "$root/src/main/sql/database.sql" ]; then
  sqlite3 "$assets/databases/database.sqlite" < "$root/src/main/sql/database.sql"
  # Each region's update, the same database at version 2 with only that region's rows in the tables
  # with a region column, zipped as its only entry (the app's Unzip writes the entry into its
  # database file): the server replacement serves it from its class path as server/<region>-database.zip.
  db=$assets/databases/database.sqlite
  tables=$(sqlite3 "$db" "SELECT m.name FROM sqlite_master m, pragma_table_info(m.name) c WHERE m.type = 'table' AND c.name = 'region'")
  mkdir -p "$target/classes/server"
  for region in $(sqlite3 "$db" "SELECT DISTINCT region FROM locations"); do
    rm -rf "$target/server/$region" && mkdir -p "$target/server/$region"
    { cat "$root/src/main/sql/database.sql"; echo "UPDATE db_version SET version = 2 WHERE name = 'all';"
      for table in $tables; do echo "DELETE FROM $table WHERE region <> '$region';"; done; } \
      | sqlite3 "$target/server/$region/database.sqlite"
    jar cfM "$target/classes/server/$region-database.zip" -C "$target/server/$region" database.sqlite
  done
fi

res_args=()
packages=()
for file in "$aars"/*.aar; do
  aar=${file%.aar}
  mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && jar xf "$aar/classes.jar")
  # core 1.6+ names android:lStar (API 31), which the API 29 framework-res lacks: keep its
  # R field name (ColorStateListItem_android_lStar) as an attribute of the library's own.
  # aapt (1) reads no <id name=".."/> shorthand either.
  [ -f "$aar/res/values/values.xml" ] && sed -i -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$aar/res/values/values.xml"
  if [ -d "$aar/res" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=us.selnotix.proangler
PROPS
