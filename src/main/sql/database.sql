-- The app's asset database, as a sqlite3 script.
-- build/android-resources.sh runs it with sqlite3 into assets/databases/database.sqlite, which
-- SQLiteAssetHelper copies on first open (DATABASE_NAME "database.sqlite", DATABASE_VERSION 1) and the
-- data managers (service/datacontrol/*DataManager) and model objects (model/object/*) read through
-- PASession.db. It holds the tables and columns that code reads, with a few rows for two regions.
-- Images are file names only; the code builds their /uploads/... addresses.
--
-- Fixture summary (ids that the server replacement and the tests share)
--   Regions (codes in locations.region and the hotspot tables): SWFL "Southwest Florida",
--     NEFL "Northeast Florida". db_version 'all': version 1.
--   locations  SWFL (pool_type_id 1, Gulf coast):     1 Sarasota Bay, 2 Big Sarasota Pass,
--                                                     3 Charlotte Harbor, 4 Estero Bay
--              NEFL (pool_type_id 2, Atlantic coast): 5 St. Johns River, 6 Nassau Sound,
--                                                     7 St. Augustine Inlet, 8 Matanzas Inlet
--              tide station_id: 1 ST101, 2 ST102, 3 ST103, 4 ST103,
--                               5 ST201, 6 ST202, 7 ST203, 8 ST203; location_solunares_id = id.
--   pool_locations 1 Inshore, 2 Nearshore, 3 Offshore; rigs 1 Anchored/Drift, 2 Trolling,
--     3 Surf/Pier, 4 Cast/Troll; fish_location_types 1 Florida Waters (the only one).
--   fishes     1 Red Drum          in season, allowed
--              2 Common Snook      OUT OF SEASON (closed 2020-05-01 .. 2099-08-31)
--              3 Goliath Grouper   PROHIBITED (size limit and bag limit "prohibited")
--              4 Red Snapper       in season (closed season 2019-10-01 .. 2020-05-31, past)
--              5 Bull Shark        DANGEROUS, in season
--              6 Spotted Seatrout  in season, no regulations row ("No current regulations")
--              In Season tab: 1, 4, 5, 6.  Search "red" -> 1, 4; "sn" -> 2, 4.
--              fish per location: 1: 1-6; 2: 1,2,4,6; 3: 1,2,5,6; 4: 1,2,3; 5: 1,2,4,6; 6: 1,6;
--                                 7: 1,2,4; 8: 1,6.
--              angling data (suggestions) at SWFL: 1 Inshore+Nearshore, 2 Inshore, 3 Nearshore+Offshore,
--                4 Nearshore+Offshore (Trolling offshore only), 5 Inshore+Nearshore, 6 Inshore;
--                at NEFL: 1 Inshore+Nearshore, 2 Inshore, 4 Offshore, 6 Inshore.
--                Red Drum at Nearshore has no Trolling row ("Not recommended").
--   baits      1 Live Shrimp, 2 Pinfish, 3 Scaled Sardine, 4 Cut Mullet
--   lures      5 Soft Plastic Jerkbait, 6 Gold Spoon, 7 Topwater Plug
--   special_rigs 8 Popping Cork Rig, 9 Knocker Rig, 10 Fish-Finder Rig
--              (ids apart across the three: the live reports look baits, lures and rigs up by id in one map)
--   places_types 1 Bait & Tackle Shop, 2 Boat Ramp, 3 Marina, 4 Fishing Charters
--   places     location 1: 1 Bait & Tackle (phone, website), 2 Bait & Tackle (phone, no website),
--                          3 Boat Ramp (no phone), 4 Marina (phone, website),
--                          603 Fishing Charters (phone, website; the place of comments created by the app)
--              location 5: 5 Bait & Tackle (phone, website), 6 Fishing Charters (phone)
--   hotspots within 10 nautical miles of location 1: artificial_reefs 1, 2, 3; pro_spots 1, 2;
--              fishing_chips_hotspots 1. Farther from location 1: reef 4, pro spot 3, chip 2 (SWFL),
--              and near location 5: reef 5, pro spot 4, chip 3 (NEFL).
--   knots 1-3, cleaning_prep 1-2, releasing_fish 1-2 (video_link each).

-- SQLiteAssetHelper's version: any other value than 0 or 1 would make it look for upgrade scripts.
PRAGMA user_version = 1;

BEGIN TRANSACTION;

-- Version of the data (PAVersionDataManager reads the row named 'all').
CREATE TABLE db_version (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    version INTEGER NOT NULL,
    app_version TEXT,
    updated_at TEXT
);
INSERT INTO db_version (id, name, version, app_version, updated_at) VALUES
    (1, 'all', 1, '1.0', '2026-01-15 08:00:00');

-- Waterways. lat/lon is the inshore point, near_* and off_* the nearshore and offshore ones.
-- pool_type_id groups locations that share the fish angling data (suggestions, suggested_rigs).
CREATE TABLE locations (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    lat REAL,
    lon REAL,
    near_lat REAL,
    near_lon REAL,
    off_lat REAL,
    off_lon REAL,
    timezone INTEGER,
    station_id TEXT,
    pool_type_id INTEGER,
    region TEXT,
    location_solunares_id INTEGER
);
INSERT INTO locations (id, name, lat, lon, near_lat, near_lon, off_lat, off_lon, timezone, station_id, pool_type_id, region, location_solunares_id) VALUES
    (1, 'Sarasota Bay',        27.3800, -82.6000, 27.3500, -82.7000, 27.3000, -83.0500, -5, 'ST101', 1, 'SWFL', 1),
    (2, 'Big Sarasota Pass',   27.2860, -82.5630, 27.2700, -82.6300, 27.2000, -83.0000, -5, 'ST102', 1, 'SWFL', 2),
    (3, 'Charlotte Harbor',    26.8300, -82.1000, 26.7000, -82.3000, 26.6000, -82.7000, -5, 'ST103', 1, 'SWFL', 3),
    (4, 'Estero Bay',          26.4000, -81.8700, 26.4000, -82.0000, 26.3500, -82.4000, -5, 'ST103', 1, 'SWFL', 4),
    (5, 'St. Johns River',     30.3900, -81.4500, 30.4000, -81.3000, 30.4000, -80.9000, -5, 'ST201', 2, 'NEFL', 5),
    (6, 'Nassau Sound',        30.5200, -81.4500, 30.5200, -81.3500, 30.5000, -80.9500, -5, 'ST202', 2, 'NEFL', 6),
    (7, 'St. Augustine Inlet', 29.9150, -81.2900, 29.9100, -81.2000, 29.9000, -80.8500, -5, 'ST203', 2, 'NEFL', 7),
    (8, 'Matanzas Inlet',      29.7150, -81.2300, 29.7100, -81.1500, 29.7000, -80.8000, -5, 'ST203', 2, 'NEFL', 8);

CREATE TABLE locations_images (
    id INTEGER PRIMARY KEY,
    parent_id INTEGER NOT NULL,
    image TEXT
);
INSERT INTO locations_images (id, parent_id, image) VALUES
    (1, 1, 'sarasota_bay.jpg'),
    (2, 2, 'big_sarasota_pass.jpg'),
    (3, 3, 'charlotte_harbor.jpg'),
    (4, 4, 'estero_bay.jpg'),
    (5, 5, 'st_johns_river.jpg'),
    (6, 6, 'nassau_sound.jpg'),
    (7, 7, 'st_augustine_inlet.jpg'),
    (8, 8, 'matanzas_inlet.jpg');

-- Pool location types, matched by exact name in PAPoolLocationType.
CREATE TABLE pool_locations (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO pool_locations (id, name) VALUES
    (1, 'Inshore'),
    (2, 'Nearshore'),
    (3, 'Offshore');

-- Rig types, matched by exact name in PARig (Inshore: Cast/Troll and Surf/Pier tabs,
-- otherwise Anchored/Drift and Trolling).
CREATE TABLE rigs (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO rigs (id, name) VALUES
    (1, 'Anchored/Drift'),
    (2, 'Trolling'),
    (3, 'Surf/Pier'),
    (4, 'Cast/Troll');

-- Fish. food_quality is 0-5 stars, is_dangerous 1 or 0.
CREATE TABLE fishes (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    scientific_name TEXT,
    other_names TEXT,
    description TEXT,
    avg_length TEXT,
    avg_weight TEXT,
    record_weight TEXT,
    habitat_behavior TEXT,
    handling_tips TEXT,
    natural_prey TEXT,
    food_quality REAL,
    is_dangerous INTEGER DEFAULT 0
);
INSERT INTO fishes (id, name, scientific_name, other_names, description, avg_length, avg_weight, record_weight, habitat_behavior, handling_tips, natural_prey, food_quality, is_dangerous) VALUES
    (1, 'Red Drum', 'Sciaenops ocellatus', 'Redfish, Channel Bass, Red',
        'Copper-bronze drum with one or more black spots near the tail.',
        '18-27 in', '5-10 lb', '94 lb 2 oz',
        'Schools over grass flats, oyster bars and mangrove shorelines; larger fish move to passes and nearshore waters in the fall.',
        'Support the belly when lifting; release oversized fish quickly.',
        'Shrimp, crabs, mullet and pinfish.', 4.0, 0),
    (2, 'Common Snook', 'Centropomus undecimalis', 'Linesider, Robalo',
        'Slender silver fish with a black lateral line and a protruding lower jaw.',
        '20-32 in', '5-12 lb', '53 lb 10 oz',
        'Holds around mangroves, docks, bridges and passes; moves to beaches and passes to spawn in summer.',
        'Sharp gill covers cut line and hands; hold by the lower jaw and support the body.',
        'Pilchards, pinfish, shrimp and mullet.', 4.5, 0),
    (3, 'Goliath Grouper', 'Epinephelus itajara', 'Jewfish',
        'The largest Atlantic grouper, brown-yellow with dark bars and small black spots.',
        '4-6 ft', '100-400 lb', '680 lb',
        'Lives around wrecks, reefs, bridges and mangrove edges; very territorial.',
        'Must stay in the water and be released at once.',
        'Crustaceans, fish and sea turtles.', 0.0, 0),
    (4, 'Red Snapper', 'Lutjanus campechanus', 'Genuine Snapper, American Red Snapper',
        'Pinkish-red snapper with a pointed anal fin and a red eye.',
        '16-24 in', '4-10 lb', '50 lb 4 oz',
        'Schools over hard bottom, ledges, wrecks and artificial reefs offshore.',
        'Use a descending device or venting tool when releasing fish caught deep.',
        'Fish, squid, shrimp and crabs.', 5.0, 0),
    (5, 'Bull Shark', 'Carcharhinus leucas', 'Zambezi Shark',
        'Stout grey shark with a short blunt snout; enters brackish and fresh water.',
        '6-8 ft', '200-300 lb', '697 lb 12 oz',
        'Cruises passes, river mouths and nearshore waters, often in murky water.',
        'Aggressive and dangerous; keep hands away from the mouth and release in the water.',
        'Fish, rays and other sharks.', 2.0, 1),
    (6, 'Spotted Seatrout', 'Cynoscion nebulosus', 'Speckled Trout, Speck',
        'Silver-grey trout with black spots on the back and two large canine teeth.',
        '14-20 in', '1-4 lb', '17 lb 7 oz',
        'Feeds over grass flats and in deeper holes in winter.',
        'Soft mouth: play gently and wet hands before handling.',
        'Shrimp and small fish.', 3.5, 0);

-- Regulations per fish location type. Closed seasons are yyyy-MM-dd (PAFish.isInFishingSeason);
-- a season from "..01-01" to "..12-31", or "prohibited" in the size or bag limit, marks it prohibited.
CREATE TABLE fish_location_types (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO fish_location_types (id, name) VALUES
    (1, 'Florida Waters');

CREATE TABLE fish_parameters (
    id INTEGER PRIMARY KEY,
    fish_id INTEGER NOT NULL,
    location_type INTEGER NOT NULL,
    minimum_size_limits TEXT,
    closed_season_start TEXT,
    closed_season_end TEXT,
    daily_rec TEXT,
    remarks TEXT,
    special_notes TEXT,
    federal_closed_season_start TEXT,
    federal_closed_season_end TEXT,
    federal_regulations TEXT
);
INSERT INTO fish_parameters (id, fish_id, location_type, minimum_size_limits, closed_season_start, closed_season_end, daily_rec, remarks, special_notes, federal_closed_season_start, federal_closed_season_end, federal_regulations) VALUES
    (1, 1, 1, 'Not less than 18" or more than 27" total length', NULL, NULL, '1 per harvester per day',
        'Must remain in whole condition until landed.', 'Gigging, spearing and snatch hooking not allowed.',
        NULL, NULL, 'Harvest not allowed in federal waters.'),
    -- Closed around any date the tests run on: out of season, but allowed.
    (2, 2, 1, 'Not less than 28" or more than 32" total length', '2020-05-01', '2099-08-31', '1 per harvester per day',
        'Snook permit required.', 'Hook and line only.',
        NULL, NULL, NULL),
    (3, 3, 1, 'Harvest prohibited', NULL, NULL, 'Prohibited',
        'Catch and release only; keep the fish in the water.', NULL,
        NULL, NULL, 'Harvest and possession prohibited in federal waters.'),
    (4, 4, 1, '16" total length', '2019-10-01', '2020-05-31', '2 per harvester per day',
        'Descending device or venting tool required on board.', NULL,
        '2019-10-01', '2020-05-31', 'Gulf recreational season set each year.'),
    (5, 5, 1, '54" fork length', NULL, NULL, '1 shark per person per day',
        'Shore-based shark fishing permit required from shore.', NULL,
        NULL, NULL, 'Highly migratory species permit required in federal waters.');

CREATE TABLE fishes_state_rating (
    id INTEGER PRIMARY KEY,
    fish_id INTEGER NOT NULL,
    record_weight TEXT
);
INSERT INTO fishes_state_rating (id, fish_id, record_weight) VALUES
    (1, 1, '51 lb 8 oz'),
    (2, 2, '44 lb 3 oz'),
    (3, 4, '46 lb 8 oz'),
    (4, 5, '517 lb'),
    (5, 6, '17 lb 7 oz');

-- image_pos_id 1 is the small image, 3 the big one.
CREATE TABLE fishs_images (
    id INTEGER PRIMARY KEY,
    parent_id INTEGER NOT NULL,
    image_pos_id INTEGER NOT NULL,
    image TEXT
);
INSERT INTO fishs_images (id, parent_id, image_pos_id, image) VALUES
    (1, 1, 1, 'red_drum_small.png'),
    (2, 1, 3, 'red_drum_big.png'),
    (3, 2, 1, 'common_snook_small.png'),
    (4, 2, 3, 'common_snook_big.png'),
    (5, 3, 1, 'goliath_grouper_small.png'),
    (6, 3, 3, 'goliath_grouper_big.png'),
    (7, 4, 1, 'red_snapper_small.png'),
    (8, 4, 3, 'red_snapper_big.png'),
    (9, 5, 1, 'bull_shark_small.png'),
    (10, 5, 3, 'bull_shark_big.png'),
    (11, 6, 1, 'spotted_seatrout_small.png');

-- Which fish live at which location (joined with fishes by fish_id).
CREATE TABLE fish_location_coordinates (
    fish_id INTEGER NOT NULL,
    location_id INTEGER NOT NULL
);
INSERT INTO fish_location_coordinates (fish_id, location_id) VALUES
    (1, 1), (2, 1), (3, 1), (4, 1), (5, 1), (6, 1),
    (1, 2), (2, 2), (4, 2), (6, 2),
    (1, 3), (2, 3), (5, 3), (6, 3),
    (1, 4), (2, 4), (3, 4),
    (1, 5), (2, 5), (4, 5), (6, 5),
    (1, 6), (6, 6),
    (1, 7), (2, 7), (4, 7),
    (1, 8), (6, 8);

-- How to find a fish, per pool type (of the location) and pool location (Inshore/Nearshore/Offshore).
CREATE TABLE suggestions (
    id INTEGER PRIMARY KEY,
    fish_id INTEGER NOT NULL,
    pool_type_id INTEGER NOT NULL,
    pool_location_id INTEGER NOT NULL,
    how_to_find TEXT
);
INSERT INTO suggestions (id, fish_id, pool_type_id, pool_location_id, how_to_find) VALUES
    (1, 1, 1, 1, 'Look for tailing fish on shallow grass flats and along oyster bars on a rising tide.'),
    (2, 1, 1, 2, 'Big schools roam the beaches and passes in late summer and fall.'),
    (3, 2, 1, 1, 'Work mangrove points, docks and bridge shadows on moving water.'),
    (4, 3, 1, 2, 'Found on nearshore wrecks and ledges in 30-60 ft.'),
    (5, 3, 1, 3, 'Holds on large offshore wrecks and artificial reefs.'),
    (6, 4, 1, 2, 'Smaller fish on nearshore reefs in 60-90 ft.'),
    (7, 4, 1, 3, 'Ledges and wrecks in 100 ft and deeper.'),
    (8, 5, 1, 1, 'Cruises the deeper edges of the bay and river mouths in summer.'),
    (9, 5, 1, 2, 'Follows bait schools along the beaches and under tarpon schools.'),
    (10, 6, 1, 1, 'Drift deep grass flats in 3-6 ft of water.'),
    (11, 1, 2, 1, 'Fish the creek mouths and oyster bars of the marsh on the falling tide.'),
    (12, 1, 2, 2, 'Bull reds school at the jetties in the fall.'),
    (13, 2, 2, 1, 'Around the jetty rocks and docks of the lower river.'),
    (14, 4, 2, 3, 'Live-bottom and ledges 20-40 miles out.'),
    (15, 6, 2, 1, 'Creek mouths and shell bars in the marsh.');

-- Tackle per fish, rig type (rigs.id), pool type and pool location; baits and lures join by suggested_rig_id.
CREATE TABLE suggested_rigs (
    id INTEGER PRIMARY KEY,
    fish_id INTEGER NOT NULL,
    rig_type_id INTEGER NOT NULL,
    pool_type_id INTEGER NOT NULL,
    pool_location_id INTEGER NOT NULL,
    rod_type TEXT,
    live_rig TEXT,
    rod_length TEXT,
    line_type TEXT,
    leader TEXT,
    trolling_speed TEXT,
    how_to_catch TEXT
);
INSERT INTO suggested_rigs (id, fish_id, rig_type_id, pool_type_id, pool_location_id, rod_type, live_rig, rod_length, line_type, leader, trolling_speed, how_to_catch) VALUES
    (1, 1, 4, 1, 1, 'Medium spinning', 'Popping cork', '7 ft', '10 lb braid', '20 lb fluorocarbon', '1-2 knots', 'Cast ahead of moving fish and work the bait slowly.'),
    (2, 1, 3, 1, 1, 'Medium-heavy spinning', 'Fish-finder rig', '8 ft', '15 lb braid', '30 lb fluorocarbon', NULL, 'Fish the pilings on the moving tide.'),
    (3, 1, 1, 1, 2, 'Heavy spinning', 'Knocker rig', '7 ft', '30 lb braid', '50 lb fluorocarbon', NULL, 'Anchor up-current of the school and fish on the bottom.'),
    (4, 2, 4, 1, 1, 'Medium-heavy spinning', 'Free-lined pilchard', '7 ft', '20 lb braid', '30 lb fluorocarbon', '1-2 knots', 'Cast tight to the structure and turn the fish quickly.'),
    (5, 2, 3, 1, 1, 'Medium-heavy spinning', 'Free-lined shrimp', '8 ft', '20 lb braid', '40 lb fluorocarbon', NULL, 'Drift baits along the shadow line at night.'),
    (6, 3, 1, 1, 2, 'Heavy conventional', 'Large live bait on a circle hook', '6 ft', '100 lb braid', '200 lb monofilament', NULL, 'Catch and release only: keep the fish in the water.'),
    (7, 3, 1, 1, 3, 'Heavy conventional', 'Large live bait on a circle hook', '6 ft', '100 lb braid', '200 lb monofilament', NULL, 'Catch and release only: keep the fish in the water.'),
    (8, 4, 1, 1, 2, 'Medium conventional', 'Knocker rig', '6.5 ft', '40 lb braid', '50 lb fluorocarbon', NULL, 'Drop to the bottom and reel up a few cranks.'),
    (9, 4, 1, 1, 3, 'Heavy conventional', 'Knocker rig', '6 ft', '65 lb braid', '60 lb fluorocarbon', NULL, 'Anchor or drift over the ledge; use a descending device.'),
    (10, 4, 2, 1, 3, 'Heavy conventional', NULL, '6 ft', '50 lb monofilament', '60 lb fluorocarbon', '5-7 knots', 'Troll deep-diving plugs or spoons over the ledges.'),
    (11, 5, 4, 1, 1, 'Heavy spinning', 'Wire leader and circle hook', '7.5 ft', '50 lb braid', 'Wire, 3 ft', '2-3 knots', 'Chum at the channel edge and fish chunks of cut bait.'),
    (12, 5, 1, 1, 2, 'Heavy conventional', 'Wire leader and circle hook', '7 ft', '80 lb braid', 'Wire, 6 ft', NULL, 'Anchor near bait schools and fish a bloody chunk on the bottom.'),
    (13, 6, 4, 1, 1, 'Light spinning', 'Popping cork', '7 ft', '10 lb braid', '15 lb fluorocarbon', '1 knot', 'Drift and pop the cork every few seconds.'),
    (14, 1, 4, 2, 1, 'Medium spinning', 'Popping cork', '7 ft', '10 lb braid', '20 lb fluorocarbon', '1-2 knots', 'Work the oyster bars on the falling tide.'),
    (15, 1, 1, 2, 2, 'Heavy spinning', 'Fish-finder rig', '7 ft', '30 lb braid', '50 lb fluorocarbon', NULL, 'Anchor near the jetty tips and fish cut bait on the bottom.'),
    (16, 2, 4, 2, 1, 'Medium-heavy spinning', 'Free-lined shrimp', '7 ft', '20 lb braid', '30 lb fluorocarbon', '1-2 knots', 'Cast along the rocks on the incoming tide.'),
    (17, 4, 1, 2, 3, 'Heavy conventional', 'Knocker rig', '6 ft', '65 lb braid', '60 lb fluorocarbon', NULL, 'Bottom fish the live-bottom; use a descending device.'),
    (18, 4, 2, 2, 3, 'Heavy conventional', NULL, '6 ft', '50 lb monofilament', '60 lb fluorocarbon', '5-7 knots', 'Troll spoons over the ledges.'),
    (19, 6, 4, 2, 1, 'Light spinning', 'Popping cork', '7 ft', '10 lb braid', '15 lb fluorocarbon', '1 knot', 'Drift the creek mouths with shrimp under a cork.');

-- Baits, lures and the rigs shown for a bait.
CREATE TABLE baits (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    image TEXT,
    thumbnail TEXT
);
INSERT INTO baits (id, name, description, image, thumbnail) VALUES
    (1, 'Live Shrimp', 'The most versatile inshore bait; buy lively shrimp and keep them aerated.', 'live_shrimp.png', 'live_shrimp_thumb.png'),
    (2, 'Pinfish', 'Hardy baitfish caught with a sabiki or trap over grass; good for snook, grouper and snapper.', 'pinfish.png', 'pinfish_thumb.png'),
    (3, 'Scaled Sardine', 'Also called whitebait or pilchard; cast-netted over grass flats and chummed to draw fish.', 'scaled_sardine.png', 'scaled_sardine_thumb.png'),
    (4, 'Cut Mullet', 'Fresh mullet cut in chunks or strips; its oil and scent draw redfish and sharks.', 'cut_mullet.png', 'cut_mullet_thumb.png');

CREATE TABLE lures (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    image TEXT,
    thumbnail TEXT
);
INSERT INTO lures (id, name, description, image, thumbnail) VALUES
    (5, 'Soft Plastic Jerkbait', 'Rigged weedless on a worm hook and twitched over the grass.', 'soft_plastic_jerkbait.png', 'soft_plastic_jerkbait_thumb.png'),
    (6, 'Gold Spoon', 'A weedless spoon that wobbles and flashes; cast or trolled.', 'gold_spoon.png', 'gold_spoon_thumb.png'),
    (7, 'Topwater Plug', 'Walk-the-dog plug for calm mornings over the flats.', 'topwater_plug.png', 'topwater_plug_thumb.png');

CREATE TABLE baits_suggested_rigs (
    suggested_rig_id INTEGER NOT NULL,
    baits_id INTEGER NOT NULL
);
INSERT INTO baits_suggested_rigs (suggested_rig_id, baits_id) VALUES
    (1, 1), (1, 2), (2, 1), (3, 4), (3, 2), (4, 3), (4, 1), (5, 1), (6, 4), (7, 2),
    (8, 3), (9, 2), (9, 4), (11, 4), (12, 4), (13, 1), (14, 1), (15, 4), (16, 3), (17, 2), (19, 1);

CREATE TABLE lures_suggested_rigs (
    suggested_rig_id INTEGER NOT NULL,
    lures_id INTEGER NOT NULL
);
INSERT INTO lures_suggested_rigs (suggested_rig_id, lures_id) VALUES
    (1, 5), (1, 6), (4, 5), (4, 7), (10, 6), (13, 5), (13, 7), (14, 6), (18, 6), (19, 5);

-- How to hook each bait, and its rigs (special_rigs through baits_special_rigs).
CREATE TABLE bait_how_hooks (
    id INTEGER PRIMARY KEY,
    bait_id INTEGER NOT NULL,
    title TEXT,
    description TEXT,
    image TEXT,
    thumbnail TEXT
);
INSERT INTO bait_how_hooks (id, bait_id, title, description, image, thumbnail) VALUES
    (1, 1, 'Through the Horn', 'Hook under the horn, clear of the dark spot, so the shrimp stays alive.', 'shrimp_horn.png', 'shrimp_horn_thumb.png'),
    (2, 1, 'Through the Tail', 'Hook through the tail for casting distance and a natural swim.', 'shrimp_tail.png', 'shrimp_tail_thumb.png'),
    (3, 2, 'Through the Lips', 'Hook up through both lips for trolling or drifting.', 'pinfish_lips.png', 'pinfish_lips_thumb.png'),
    (4, 3, 'Through the Nose', 'Hook through the nostrils for free-lining.', 'sardine_nose.png', 'sardine_nose_thumb.png'),
    (5, 4, 'Chunk Hooking', 'Hook once through the skin side of the chunk, leaving the point exposed.', 'mullet_chunk.png', 'mullet_chunk_thumb.png');

CREATE TABLE special_rigs (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    description TEXT,
    image TEXT,
    thumbnail TEXT
);
INSERT INTO special_rigs (id, title, description, image, thumbnail) VALUES
    (8, 'Popping Cork Rig', 'A popping cork 2-3 ft above a light jighead or circle hook; pop it to imitate feeding fish.', 'popping_cork_rig.png', 'popping_cork_rig_thumb.png'),
    (9, 'Knocker Rig', 'An egg sinker sliding down to the hook eye; the bait sits on the bottom and the sinker frees snags.', 'knocker_rig.png', 'knocker_rig_thumb.png'),
    (10, 'Fish-Finder Rig', 'A sliding sinker on the main line above a swivel and a 2 ft leader to a circle hook.', 'fish_finder_rig.png', 'fish_finder_rig_thumb.png');

CREATE TABLE baits_special_rigs (
    baits_id INTEGER NOT NULL,
    special_rigs_id INTEGER NOT NULL
);
INSERT INTO baits_special_rigs (baits_id, special_rigs_id) VALUES
    (1, 8), (1, 9), (2, 9), (2, 10), (3, 8), (4, 10);

-- Places near locations. The place type is read from places_types.name by keyword
-- (bait, boat, weigh, charter, club, marina).
CREATE TABLE places_types (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO places_types (id, name) VALUES
    (1, 'Bait & Tackle Shop'),
    (2, 'Boat Ramp'),
    (3, 'Marina'),
    (4, 'Fishing Charters');

CREATE TABLE places (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    address TEXT,
    city TEXT,
    state TEXT,
    zip TEXT,
    phone TEXT,
    email TEXT,
    website TEXT,
    place_type_id INTEGER,
    latitude REAL,
    longitude REAL
);
INSERT INTO places (id, name, description, address, city, state, zip, phone, email, website, place_type_id, latitude, longitude) VALUES
    (1, 'Bayfront Bait & Tackle', 'Live shrimp, pinfish and frozen bait; rods and reels.', '1200 N Tamiami Trail', 'Sarasota', 'FL', '34236', '(941) 555-0134', 'shop@bayfrontbait.example', 'https://bayfrontbait.example', 1, 27.3450, -82.5470),
    (2, 'Longboat Tackle Shack', 'Bait, ice and tackle by the bridge.', '5350 Gulf of Mexico Dr', 'Longboat Key', 'FL', '34228', '(941) 555-0172', NULL, NULL, 1, 27.3960, -82.6400),
    (3, 'Ken Thompson Park Boat Ramp', 'Four-lane public ramp with trailer parking.', '1700 Ken Thompson Pkwy', 'Sarasota', 'FL', '34236', NULL, NULL, NULL, 2, 27.3330, -82.5780),
    (4, 'Marina Jack', 'Full-service marina with fuel dock and transient slips.', '2 Marina Plaza', 'Sarasota', 'FL', '34236', '(941) 555-0190', 'dockmaster@marinajack.example', 'https://marinajack.example', 3, 27.3350, -82.5460),
    (5, 'Mayport Bait Co.', 'Live and frozen bait at the ferry landing.', '4852 Ocean St', 'Jacksonville', 'FL', '32233', '(904) 555-0118', NULL, 'https://mayportbait.example', 1, 30.3930, -81.4300),
    (6, 'Jetty Fishing Charters', 'Inshore and nearshore trips from Mayport.', '4378 Ocean St', 'Jacksonville', 'FL', '32233', '(904) 555-0156', 'captain@jettycharters.example', NULL, 4, 30.3940, -81.4250),
    (603, 'Sarasota Bay Charters', 'Half- and full-day trips on the bay and the Gulf.', '800 Blvd of the Arts', 'Sarasota', 'FL', '34236', '(941) 555-0603', NULL, 'https://sarasotabaycharters.example', 4, 27.3390, -82.5440);

CREATE TABLE places_locations (
    place_id INTEGER NOT NULL,
    location_id INTEGER NOT NULL
);
INSERT INTO places_locations (place_id, location_id) VALUES
    (1, 1), (2, 1), (3, 1), (4, 1), (603, 1), (3, 2), (5, 5), (6, 5);

-- GPS hotspots. The app takes those in a box of 10 nautical miles around a location's lat/lon.
-- fish_id is a bracketed list of fishes ids.
CREATE TABLE artificial_reefs (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    depth TEXT,
    tons TEXT,
    material TEXT,
    deployed TEXT,
    latitude REAL,
    longitude REAL,
    region TEXT
);
INSERT INTO artificial_reefs (id, name, description, depth, tons, material, deployed, latitude, longitude, region) VALUES
    (1, 'Lido Key Reef', 'Concrete modules west of Lido Key.', '32 ft', '450', 'Concrete modules', '2012-06-14', 27.3000, -82.6500, 'SWFL'),
    (2, 'Sarasota Freighter Reef', 'Sunken freighter hull on sand bottom.', '45 ft', '1200', 'Steel vessel', '2005-09-22', 27.3250, -82.6900, 'SWFL'),
    (3, 'Longboat Key Reef', 'Bridge rubble and culverts.', '38 ft', '800', 'Bridge rubble', '2016-04-08', 27.4200, -82.7200, 'SWFL'),
    (4, 'Venice Public Reef', 'Limestone boulders off Venice Beach.', '40 ft', '600', 'Limestone boulders', '2009-11-03', 27.0500, -82.5000, 'SWFL'),
    (5, 'Mayport Reef', 'Concrete pipe and reef balls east of the jetties.', '60 ft', '900', 'Reef balls', '2014-05-20', 30.3800, -81.3000, 'NEFL');

CREATE TABLE pro_spots (
    id INTEGER PRIMARY KEY,
    port TEXT NOT NULL,
    depth TEXT,
    distance_to_port TEXT,
    fish_id TEXT,
    technique TEXT,
    latitude REAL,
    longitude REAL,
    region TEXT
);
INSERT INTO pro_spots (id, port, depth, distance_to_port, fish_id, technique, latitude, longitude, region) VALUES
    (1, 'Sarasota - Big Pass', '28 ft', '5 nm', '[1, 5]', 'Anchor and fish cut bait on the bottom', 27.2500, -82.6800, 'SWFL'),
    (2, 'Sarasota - New Pass', '55 ft', '9 nm', '[3, 4]', 'Drop live pinfish on the ledge', 27.3300, -82.7500, 'SWFL'),
    (3, 'Boca Grande Pass', '70 ft', '4 nm', '[1, 4, 5]', 'Drift the pass with live crabs', 26.7000, -82.4000, 'SWFL'),
    (4, 'Mayport - St. Johns Jetties', '35 ft', '2 nm', '[1,6]', 'Fish the jetty tips on the falling tide', 30.4000, -81.3500, 'NEFL');

CREATE TABLE fishing_chips_hotspots (
    id INTEGER PRIMARY KEY,
    description TEXT NOT NULL,
    fish_id TEXT,
    latitude REAL,
    longitude REAL,
    region TEXT
);
INSERT INTO fishing_chips_hotspots (id, description, fish_id, latitude, longitude, region) VALUES
    (1, 'Chip 12 - Lido Ledge', '[1, 4, 5]', 27.3100, -82.7000, 'SWFL'),
    (2, 'Chip 30 - Venice Ledge', '[4]', 27.0000, -82.6500, 'SWFL'),
    (3, 'Chip 41 - Jacksonville Ledge', '[1, 4]', 30.3300, -81.3200, 'NEFL');

-- How-to videos (Essentials).
CREATE TABLE knots (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    body_text TEXT,
    video_link TEXT,
    image TEXT
);
INSERT INTO knots (id, title, body_text, video_link, image) VALUES
    (1, 'Palomar Knot', 'A strong, simple knot for tying braid to a hook or swivel.', 'https://videos.example/knots/palomar-knot', 'palomar_knot.png'),
    (2, 'Improved Clinch Knot', 'The classic knot for monofilament to a hook or lure.', 'https://videos.example/knots/improved-clinch-knot', 'improved_clinch_knot.png'),
    (3, 'Double Uni Knot', 'Joins braid to a fluorocarbon leader.', 'https://videos.example/knots/double-uni-knot', 'double_uni_knot.png');

CREATE TABLE cleaning_prep (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    body_text TEXT,
    video_link TEXT,
    image TEXT
);
INSERT INTO cleaning_prep (id, title, body_text, video_link, image) VALUES
    (1, 'Filleting a Red Drum', 'Fillet on the half shell and leave the skin and scales on for grilling.', 'https://videos.example/cleaning/red-drum-on-the-half-shell', 'fillet_red_drum.png'),
    (2, 'Cleaning Snapper', 'Scale, gut and score a whole snapper for frying.', 'https://videos.example/cleaning/whole-snapper', 'cleaning_snapper.png');

CREATE TABLE releasing_fish (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    body_text TEXT,
    video_link TEXT,
    image TEXT
);
INSERT INTO releasing_fish (id, title, body_text, video_link, image) VALUES
    (1, 'Using a Dehooker', 'Release a fish without lifting it from the water.', 'https://videos.example/releasing/dehooker', 'dehooker.png'),
    (2, 'Using a Descending Device', 'Return deep-water fish to depth to treat barotrauma.', 'https://videos.example/releasing/descending-device', 'descending_device.png');

COMMIT;
